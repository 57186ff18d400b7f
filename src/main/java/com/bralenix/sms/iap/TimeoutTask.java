package com.bralenix.sms.iap;

import java.util.TimerTask;

/**
 * Fires when a wait started by startWaiting runs out; posts message 7.
 */
class TimeoutTask extends TimerTask {
	final TypaySdkActivity activity;

	TimeoutTask(TypaySdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.postMessage(activity.handler, "", 7);
	}
}
