/*
 * Reacts to a finished download task for one shelf book by its result code. On code 134 it hands
 * the task's result data, with the book's id and url, to the shelf view's cloud download and then
 * queues a success runnable through runOnUi. On code 63 it queues a failure runnable instead. A
 * null task, codes 129 and 133, and any other code do nothing, and change notifications are
 * ignored.
 */
package cn.velvinor.ui.shelf;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.service.dulmgr.callback.TaskCallback;
import cn.velvinor.service.dulmgr.model.DownloadTask;

class DownloadStatusListener implements TaskCallback {
    final ComBinedBookShelfView shelfView;
    final BookListInfo book;

    DownloadStatusListener(ComBinedBookShelfView shelfView, BookListInfo book) {
        this.shelfView = shelfView;
        this.book = book;
    }

    @Override
    public void onTaskAdded(DownloadTask task) {
        if (task != null) {
            if (task.getResultCode() == 134) {
                String data = task.getResultData();
                shelfView.downloadCloudBook(data, book.bookId, book.url);
                shelfView.runOnUi(new UploadSuccessRunnable(this));
            } else if (task.getResultCode() == 129 || task.getResultCode() == 133) {
                // no-op
            } else if (task.getResultCode() == 63) {
                shelfView.runOnUi(new UploadFailureRunnable(this));
            }
        }
    }

    @Override
    public void onTaskChanged(DownloadTask task) {
        // no-op
    }

    @Override
    public boolean canHandleTask(DownloadTask task) {
        return false;
    }
}
