/*
 * On a connectivity change with a non-empty user, starts a sync thread for the app's sync manager.
 */
package cn.velvinor.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.user.UserPrefs;

public class networkChangedBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action) &&
				!"".equals(UserPrefs.getUSER())) {
			// A set reportEnabled flag swallows one broadcast and is cleared, so the next change
			// proceeds.
			if (ReadingJoyApp.reportEnabled) {
				ReadingJoyApp.reportEnabled = false;
				return;
			}

			CloudSyncManager syncManager = CloudSyncManager.getInstanceFromApp();
			int networkStatus = CloudUtils.getNetworkType(ReadingJoyApp.app);
			// Only network type 2 starts the thread; 0 and other values do nothing.
			if(networkStatus!=0){
				if(networkStatus==2){
					new NetworkChangeSyncThread(this, syncManager).start();
				}
			}
		}
	}
}
