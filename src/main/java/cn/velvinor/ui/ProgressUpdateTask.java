/*
 * UI-thread task for a running download that reports 100 as 99, while FinishDownloadTask and
 * ShelfDoneTask send 100 once unpacking ends.
 */
package cn.velvinor.ui;

class ProgressUpdateTask implements Runnable {

	final DownloadChangeListener2 outer;
	final int progress;

		 ProgressUpdateTask(DownloadChangeListener2 outer, int progress) {
		      this.outer = outer;
		      this.progress = progress;
		 }

		 @Override
		 public void run() {
		      int i = this.progress;
		      if (i == 100)
		        i = 99;
		      this.outer.downloader.host.updateBookProgress(this.outer.downloader.bookId, i, true);
		 }
		 }
