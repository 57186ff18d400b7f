/*
 * Receives update-check results and closes the main tab screen only for one exact result
 * combination.
 */
package com.miverel.sunshinereader.logo;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;

class AppUpdateListener implements UpdateMgrCallback {

	final logo logoActivity;

	AppUpdateListener(final logo activity) {
		logoActivity = activity;
	}

	public void checkUpdateResult(final int result, final int type, final int code,
			final int extra) {
		// Exits only when result is 102, type 4 and code 22 together; extra is never read.
		if ((result != 102) || (type != 4) || (code != 22)) {
			return;
		}
		exitAPP();
	}

	public void exitAPP() {
		// Nothing happens when no MainTab instance is held.
		if (MainTab.instance != null) {
			MainTab.instance.exitApp();
		}
	}

}
