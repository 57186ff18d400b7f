/*
 * Background thread that unpacks a finished download through processDownloadedFile, then queues
 * the completion toast message and posts FinishDownloadTask to set progress to 100.
 */
package cn.velvinor.ui;

import android.os.Message;

class DownloadWorkerThread extends Thread {

	final BookDownloader downloader;
	final String url;

		  DownloadWorkerThread(BookDownloader downloader, String url) {
		       this.downloader = downloader;
		       this.url = url;
		  }

		  @Override
		  public void run() {
		        this.downloader.processDownloadedFile(this.url);
		        // This runs whatever processDownloadedFile returned, so the completion message is
		        // also sent after a failed unzip.
		        Message message = this.downloader.host.messageHandler.obtainMessage();
		        message.what = 0;
		        message.obj = (this.downloader.bookName + this.downloader.host.mContext.getString(R.string.str_shelf_download_accomplish));
		        message.sendToTarget();
		        this.downloader.host.runOnUi(new FinishDownloadTask(this));
		       }
		  }
