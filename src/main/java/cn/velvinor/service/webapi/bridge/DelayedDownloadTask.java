/*
 * Starts the book download through the owning thread's bridge, using the book and chapter ids that
 * thread holds.
 */
package cn.velvinor.service.webapi.bridge;

class DelayedDownloadTask implements Runnable {
    final DelayedDownloadThread owner;

    DelayedDownloadTask(DelayedDownloadThread delayedDownloadThread) {
        this.owner = delayedDownloadThread;
    }

    @Override
    public void run() {
        this.owner.owner.startBookDownload(this.owner.bookId, this.owner.chapterId);
    }
}
