package cn.velvinor.ui;

/**
 * Forwards download progress to the host.
 */
class ProgressUpdateTask implements Runnable {

	final DownloadChangeListener2 outer;
	final int progress;

		 ProgressUpdateTask(DownloadChangeListener2 paramDownloadChangeListener2, int paramInt) {
		      this.outer = paramDownloadChangeListener2;
		      this.progress = paramInt;
		 }

		 @Override
		 public void run() {
		      int i = this.progress;
		      // Holds progress at 99 until unpacking finishes; 100 is reported only by the finish
		      // tasks.
		      if (i == 100)
		        i = 99;
		      this.outer.downloader.host.updateBookProgress(this.outer.downloader.bookId, i, true);
		 }
		 }
