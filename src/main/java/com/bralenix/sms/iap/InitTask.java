package com.bralenix.sms.iap;

import java.util.TimerTask;

/**
 * Starts the SDK initialization off the UI thread.
 */
class InitTask extends TimerTask {
	final TypaySdkActivity activity;

	InitTask(TypaySdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.init();
	}
}
