/*
 * UI-thread task run after the first package of a book downloads. It closes the progress dialog,
 * refreshes the book view if there is one, and opens the book at the requested chapter through
 * BookReader.
 */
package cn.velvinor.iyd;

import cn.velvinor.service.book.BookReader;

class FirstPackageSuccessTask implements Runnable {
    final DownloadStatusListener parent;
    FirstPackageSuccessTask(DownloadStatusListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.activity.dismissProgressDialog();
        if (parent.activity.bookView != null) {
            parent.activity.bookView.reloadChapterList();
            parent.activity.bookView.setNeedRedraw(true);
            parent.activity.bookView.invalidate();
            if (parent.activity.chapterId != null && !parent.activity.chapterId.equals("")) {
                // A non-empty chapter id is swapped for the book view's link target before the
                // book opens; with no book view the id is passed on unchanged.
                parent.activity.chapterId = parent.activity.bookView.getLinkTarget(parent.activity.chapterId);
            }
        }
        BookReader br = new BookReader(parent.activity, 0);
        br.openBook(parent.activity.bookId, parent.activity.chapterId, true);
    }
}
