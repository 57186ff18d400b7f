/*
 * Runnable that shows its message as a short CustomToast; BookSaver.showToast posts it to the main
 * looper.
 */
package cn.velvinor.bookdownload.save;

import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class ToastRunnable implements Runnable {
	final String message;
final BookSaver saver;
	
	ToastRunnable(BookSaver saver,String message) {
		this.saver = saver;
	
		this.message = message;
	}

	@Override
	public void run() {
		CustomToast.makeText(message, Toast.LENGTH_SHORT).show();
	}
}
