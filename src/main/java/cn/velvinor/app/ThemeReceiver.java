package cn.velvinor.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * On a theme reload, refreshes the activity's current fragment so it draws with the new theme.
 */
class ThemeReceiver extends BroadcastReceiver {

	final IydBaseActivity activity;

	ThemeReceiver(IydBaseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A paused activity, or one with no current fragment tag, refreshes nothing.
		if (activity.resumed && activity.currentTag != null)
			activity.refreshFragment(activity.currentTag);
	}
}
