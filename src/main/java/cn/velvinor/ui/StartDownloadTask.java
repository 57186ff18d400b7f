/*
 * UI-thread task for a pending download that shows the book at 0% with the flag true.
 */
package cn.velvinor.ui;

class StartDownloadTask implements Runnable {

	final DownloadChangeListener2 outer;

		 StartDownloadTask(DownloadChangeListener2 outer) {
		      this.outer = outer;
		 }

		 @Override
		 public void run() {
		      this.outer.downloader.host.updateBookProgress(this.outer.downloader.bookId, 0, true);
		      }
		 }
