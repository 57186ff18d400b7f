/*
 * Shows a fetched chapter list in the panel, creating the chapter controller on first use and
 * refreshing it on later runs. The controller is built once, bound to whichever reader activity is
 * set, and kept in the panel, so later runs only swap its chapters. After the list is shown it
 * hides the empty placeholders, ends the loading state and has the book view reload and redraw its
 * chapters.
 */
package cn.velvinor.ui.member.toc;

import android.os.Bundle;
import android.view.View;

import java.util.Arrays;

import cn.velvinor.bookcity.ChapterListController;
import cn.velvinor.service.client.ChapterList;

class ShowChapterListRunnable implements Runnable {
    final MemberTocPanel owner;
    final ChapterList info;

    ShowChapterListRunnable(MemberTocPanel owner, ChapterList info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        boolean needInitViews = false;

        // On the first run the controller is created with the received chapters, so initViews is
        // used below instead of setChapters.
        if (owner.bookChapterLoader == null) {
            if (owner.readerActivity != null) {
                owner.bookChapterLoader = new ChapterListController(
                        owner.readerActivity, Arrays.asList(this.info.chapters),
                        owner.sourceType, 1, owner.bookList, owner.chapterList);
            } else {
                owner.bookChapterLoader = new ChapterListController(
                        owner.webReaderActivity, Arrays.asList(this.info.chapters),
                        owner.sourceType, 1, owner.bookList, owner.chapterList);
            }
            needInitViews = true;
        }

        // Set arguments
        Bundle arguments = new Bundle();
        arguments.putString("bookid", owner.bookId);
        arguments.putSerializable("bookinfo", owner.bookInfo);
        arguments.putInt("feetype", owner.bookInfo.feeType);
        arguments.putString("chapterid", owner.chapterId);
        arguments.putString("wherecome", "reader");

        // Both lists are made visible here, and the empty check below relies on that visibility.
        owner.bookList.setVisibility(View.VISIBLE);
        owner.chapterList.setVisibility(View.VISIBLE);
        owner.bookChapterLoader.parseArguments(arguments);

        if (needInitViews == true) {
            owner.bookChapterLoader.initViews();
        } else {
            owner.bookChapterLoader.setChapters(Arrays.asList(this.info.chapters));
            owner.bookChapterLoader.refreshViews();
        }

        // Check for empty list
        if (owner.bookList != null && owner.bookList.getCount() != 0
                && owner.bookList.getVisibility() == View.VISIBLE) {
            // The placeholders are hidden only when a visible list has items; if both lists are
            // empty they keep their current visibility.
            owner.emptyScroll.setVisibility(View.GONE);
            owner.emptyLayout.setVisibility(View.GONE);
        } else if (owner.chapterList != null && owner.chapterList.getCount() != 0
                && owner.chapterList.getVisibility() == View.VISIBLE) {
            owner.emptyScroll.setVisibility(View.GONE);
            owner.emptyLayout.setVisibility(View.GONE);
        }

        owner.cancelRequests();
        if (owner.messageDialog != null) {
            owner.messageDialog.dismiss();
        }

        // reloadChapterList runs before setNeedRedraw and invalidate, so the redraw uses the new
        // list.
        if (owner.bookView != null) {
            owner.bookView.reloadChapterList();
            owner.bookView.setNeedRedraw(true);
            owner.bookView.invalidate();
        }
    }
}
