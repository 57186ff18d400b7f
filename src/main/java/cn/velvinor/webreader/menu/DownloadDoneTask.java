/*
 * Runs on the UI thread once a font download is done: it toasts the file name followed by
 * "download complete", then asks the reader view to reopen its current content.
 */
package cn.velvinor.webreader.menu;

import cn.velvinor.service.dulmgr.model.DownloadTask;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.webreader.ui.WebReaderActivity;
import android.widget.Toast;

class DownloadDoneTask implements Runnable {
	final DownloadCallback owner;
	final DownloadTask downloadResult;

	DownloadDoneTask(DownloadCallback downloadcallback,
			DownloadTask downloadtask) {
		owner = downloadcallback;
		downloadResult = downloadtask;
	}

	@Override
	public void run() {
		CustomToast.makeText(
				(new StringBuilder(String.valueOf(downloadResult
						.getFileName()))).append("下载完成").toString(), Toast.LENGTH_SHORT).show();
		// The cast assumes the dialog's activity is a WebReaderActivity; when it has no reader
		// view, only the toast appears.
		if (((WebReaderActivity) owner.parent.dialog.activity).readerView != null) {
			((WebReaderActivity) owner.parent.dialog.activity).readerView
					.reopenCurrent();
		}
	}
}
