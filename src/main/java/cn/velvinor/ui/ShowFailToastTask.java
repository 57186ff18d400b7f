/*
 * UI-thread task for failed or paused downloads that shows the common download-error toast and
 * reports progress -1 with the flag false.
 */
package cn.velvinor.ui;

import android.widget.Toast;

class ShowFailToastTask implements Runnable {

	final DownloadChangeListener2 outer;

		 ShowFailToastTask(DownloadChangeListener2 outer)
		 {
		      this.outer = outer;
		 }

		 @Override
		 public void run() {
		      CustomToast.makeTextFromRes(R.string.str_common_download_error, Toast.LENGTH_SHORT).show();
		      this.outer.downloader.host.updateBookProgress(this.outer.downloader.bookId, -1, false);
		 }
		 }
