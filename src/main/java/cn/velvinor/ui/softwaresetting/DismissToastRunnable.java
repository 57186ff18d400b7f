/*
 * Closes the setting screen's loading dialog and shows a short logo-failure toast;
 * DownloadCallback posts it for failed upload states.
 */
package cn.velvinor.ui.softwaresetting;

import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class DismissToastRunnable implements Runnable {

	final DownloadCallback callback;

	DismissToastRunnable(DownloadCallback downloadcallback) {
		callback = downloadcallback;
	}

	@Override
	public void run() {
		callback.setting.loadingDialog.dismiss();
		CustomToast.makeTextFromRes(R.string.update_logo_fail, Toast.LENGTH_SHORT).show();
	}
}
