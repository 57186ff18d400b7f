/*
 * UI-thread task that marks the worker's book as finished, with progress 100 and the flag false.
 */
package cn.velvinor.ui;

class FinishDownloadTask implements Runnable {

	final DownloadWorkerThread worker;

	FinishDownloadTask(DownloadWorkerThread worker) {
	         this.worker = worker;
	         }

	 @Override
	 public void run() {
	         this.worker.downloader.host.updateBookProgress(this.worker.downloader.bookId, 100, false);
	 }
}
