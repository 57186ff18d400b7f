package com.bralenix.sms.iap;

/**
 * Runs the SecureCredential SDK initialization, which reports through the handler.
 */
class SdkInitThread extends Thread {
	final TypaySdkActivity activity;

	SdkInitThread(TypaySdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.initSdkAndReport();
	}
}
