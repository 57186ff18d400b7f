/*
 * Shows the message as a short CustomToast when run; BookTransformer.showToast posts it to the
 * main Looper.
 */
package cn.velvinor.cmreadbookdownload.save;

import android.widget.Toast;

import cn.velvinor.ui.CustomToast;

class ToastRunnable implements Runnable {
	final BookTransformer outer;

	ToastRunnable(BookTransformer outer, String message) {
		this.outer = outer;
		this.message = message;
	}

	final String message;

	@Override
	public void run() {
		CustomToast.makeText(message, Toast.LENGTH_SHORT).show();
	}
}
