/*
 * Runnable that shows a short CustomToast with its message using the application context;
 * showToast posts it to the main looper.
 */
package cn.velvinor.cmreadbookdownload;

import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.CustomToast;

class ToastRunnable implements Runnable {

	final CMBookDownloadService service;
	final String message;

	ToastRunnable(
			CMBookDownloadService cmBookDownloadService, String message) {
		service = cmBookDownloadService;
		this.message = message;
	}

	public void run() {
		CustomToast.makeText(ReadingJoyApp.app, message, Toast.LENGTH_SHORT).show();
	}
}
