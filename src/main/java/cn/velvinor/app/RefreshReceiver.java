/*
 * Broadcast receiver that makes its IydBaseActivity re-run handleUserState, but only while the
 * activity's resumed flag is set; broadcasts arriving at other times are ignored.
 */
package cn.velvinor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
	
	final IydBaseActivity activity;

	RefreshReceiver(IydBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (activity.resumed)
			activity.handleUserState();
	}
}
