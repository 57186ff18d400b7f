package cn.velvinor.ui;

import android.os.Message;

/**
 * Unpacks off the UI thread. The completion message and the final 100 percent are sent even when
 * processing fails.
 */
class DownloadWorkerThread extends Thread {

	final BookDownloader downloader;
	final String url;

		  DownloadWorkerThread(BookDownloader paramBookDownloader, String paramString) {
		       this.downloader = paramBookDownloader;
		       this.url = paramString;
		  }

		  @Override
		  public void run() {
		        this.downloader.processDownloadedFile(this.url);
		        Message localMessage = this.downloader.host.messageHandler.obtainMessage();
		        localMessage.what = 0;
		        localMessage.obj = (this.downloader.bookName + this.downloader.host.mContext.getString(R.string.str_shelf_download_accomplish));
		        localMessage.sendToTarget();
		        this.downloader.host.runOnUi(new FinishDownloadTask(this));
		       }
		  }
