/*
 * Opens its row's chapter by cmChapterId when the row is clicked, then refreshes the activity's
 * "fragment_toc" fragment.
 */
package cn.velvinor.bookcity;

import android.view.View;

import cn.velvinor.app.IydBaseActivity;

class ReadClickListener2 implements android.view.View.OnClickListener {
    final ChapterListAdapter2 owner;
    ChapterItem2 chapter;

    public ReadClickListener2(ChapterListAdapter2 owner, ChapterItem2 chapter) {
        this.owner = owner;
        this.chapter = chapter;
    }
    public void onClick(View v) {
        // Without book info nothing happens, because openChapter needs it. Exceptions are printed
        // and not passed on.
        if (owner.bookInfo == null) {
            return;
        }
        try {
            String bookPath = owner.getBookPath(chapter.bookId);
            owner.openChapter(bookPath, owner.bookInfo, chapter.cmChapterId);
            ((IydBaseActivity) owner.mContext).refreshFragment("fragment_toc");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
