package cn.velvinor.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the catalogue page on the "iyd.broadcast.refresh" broadcast.
 */
class RefreshReceiver extends BroadcastReceiver {

	final BookCatalogFragment fragment;

	/**
	 * Holds this fragment for the receiver's whole life.
	 */
	RefreshReceiver(BookCatalogFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's contents are ignored; every delivered broadcast reloads the page.
		fragment.reloadPage();
	}
}
