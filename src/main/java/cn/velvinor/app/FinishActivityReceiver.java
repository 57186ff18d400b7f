/*
 * Broadcast receiver that finishes the context it receives; the cast to Activity requires it to be
 * registered with an Activity context.
 */
package cn.velvinor.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishActivityReceiver extends BroadcastReceiver {
	
	final IydBaseActivity activity;

	FinishActivityReceiver(IydBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		((Activity) context).finish();
	}
}
