/*
 * Shows a long custom toast with the network-disconnect message, using the application context so
 * no activity is needed.
 */
package cn.velvinor.bookcity;

import android.widget.Toast;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.CustomToast;

class ToastRunnable implements Runnable {

    final BookCacheManager owner;


    ToastRunnable(BookCacheManager owner) {
        this.owner = owner;
    }
	@Override
	public void run() {
		 CustomToast.makeText(ReadingJoyApp.app, R.string.bookcitywebfragment_net_disconnect, Toast.LENGTH_LONG).show();
	}

}
