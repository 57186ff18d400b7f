/*
 * Turns a byte count from the download client into row progress on the handler's thread. When done
 * equals total, it instead adds the file at the task's local path to the bookshelf, sets the row
 * to 100 and marks the item as a favourite.
 */
package cn.velvinor.cloud.download;

class ProgressUpdateTask implements Runnable {
    final /* synthetic */ DownloadProgressListener listener;
    final /* synthetic */ long done;
    final /* synthetic */ long total;

    ProgressUpdateTask(DownloadProgressListener listener, long done, long total) {
        this.listener = listener;
        this.done = done;
        this.total = total;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Integer percent, e.g. 512 of 2048 bytes gives 25. A total of 0 gives 0 here.
        int i = this.total == 0 ? 0 : (int) ((this.done * 100) / this.total);
        // Exact equality, such as 2048 of 2048, counts as finished, and so does 0 of 0. The return
        // skips the percent update.
        if (this.total == this.done) {
            listener.task.host.addToBookshelf(listener.task.path, listener.task.item);
            listener.task.host.setDownloadProgress(listener.task.index, 100);
            listener.task.item.isFavorite = true;
            return;
        }
        listener.task.host.setDownloadProgress(listener.task.index, i);
    }
}
