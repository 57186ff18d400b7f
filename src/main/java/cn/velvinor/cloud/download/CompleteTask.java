/*
 * Runs on the fragment's handler after a completed download. It adds the file at
 * BookManager.diskBookDir + platform + "/" + fileName to the bookshelf, sets the row to 100 and
 * marks the item as a favourite. The path uses the FileInfo passed to onComplete, not the
 * callback's own item.
 */
package cn.velvinor.cloud.download;

import cn.velvinor.app.BookManager;
import cn.velvinor.scan.FileInfo;

class CompleteTask implements Runnable {
    final /* synthetic */ DownloadCallback listener;
    final /* synthetic */ FileInfo item;

    CompleteTask(DownloadCallback downloadCallback, FileInfo fileInfo) {
        this.listener = downloadCallback;
        this.item = fileInfo;
    }

    @Override // java.lang.Runnable
    public void run() {
        listener.host.addToBookshelf(BookManager.diskBookDir + listener.host.platform + "/" + item.fileName, item);
        listener.host.setDownloadProgress(listener.index, 100);
        item.isFavorite = true;
    }
}
