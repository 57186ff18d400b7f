/*
 * UI-thread task posted when a download is enqueued, showing the book at 0% with the flag true.
 */
package cn.velvinor.ui;

class QueueDownloadTask implements Runnable {

	final BookDownloader downloader;

	QueueDownloadTask(BookDownloader downloader) {
		this.downloader = downloader;
	}

	@Override
	public void run() {
		this.downloader.host.updateBookProgress(this.downloader.bookId, 0, true);
	}
}
