package com.bralenix.sms.iap;

import java.util.TimerTask;

/**
 * One tick a second while the verification code is awaited; posts message 9.
 */
class CountdownTask extends TimerTask {
	final TypaySdkActivity activity;

	CountdownTask(TypaySdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.postMessage(activity.handler, "", 9);
	}
}
