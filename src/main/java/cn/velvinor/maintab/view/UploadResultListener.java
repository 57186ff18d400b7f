package cn.velvinor.maintab.view;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.service.dulmgr.callback.TaskCallback;
import cn.velvinor.service.dulmgr.model.DownloadTask;

/**
 * Reacts to the state of an upload task. Only state 134 saves the result, 63 reports failure, and
 * 129 and 133 are ignored, as are any other states.
 */
class UploadResultListener implements TaskCallback {
    final BookShelfView shelfView;
    final BookListInfo book;

    UploadResultListener(BookShelfView shelfView, BookListInfo book) {
        this.shelfView = shelfView;
        this.book = book;
    }

    @Override
    public void onTaskAdded(final DownloadTask task) {
        if (task != null) {
            if (task.getState() == 134) {
                // 完成
                final String fileKey = task.getFileKey();
                // Puts the cloud copy on the shelf before the toast is shown, so the shelf refresh inside the
                // toast sees the uploaded reference.
                shelfView.downloadCloudBook(fileKey, book.url, book.bookId);

                shelfView.runOnUi(new UploadSuccessToast(this));
            } else if (task.getState() == 129 || task.getState() == 133) {
                // 不处理
            } else if (task.getState() == 63) {
                // 错误
                shelfView.runOnUi(new UploadFailToast(this));
            }
        }
    }

    @Override
    public void onTaskChanged(DownloadTask task) {

    }

    @Override
    public boolean canHandleTask(DownloadTask task) {
        // Returning false means this callback claims no tasks.
        return false;
    }

}
