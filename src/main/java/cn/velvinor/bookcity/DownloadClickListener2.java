/*
 * Starts a download of its row's chapter through the owner when the row is clicked.
 */
package cn.velvinor.bookcity;

import android.view.View;

class DownloadClickListener2 implements android.view.View.OnClickListener {
    final ChapterListAdapter2 owner;
    ChapterItem2 chapter;

    public DownloadClickListener2(ChapterListAdapter2 owner, ChapterItem2 chapter) {
        this.owner = owner;
        this.chapter = chapter;
    }
    public void onClick(View v) {
        owner.downloadChapter(chapter);
    }
}
