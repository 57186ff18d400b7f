/*
 * UI-thread runnable that shows a short toast saying the font has been queued for download in the
 * notification bar.
 */
package cn.velvinor.webreader.menu;

import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class DownloadQueuedTask implements Runnable {
	final DownloadCallback owner;

	DownloadQueuedTask(DownloadCallback downloadcallback) {
		owner = downloadcallback;
	}

	@Override
	public void run() {
		CustomToast.makeText("字体已进入通知栏下载", Toast.LENGTH_SHORT).show();
	}
}
