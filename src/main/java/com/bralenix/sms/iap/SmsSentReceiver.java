package com.bralenix.sms.iap;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Result of the SMS that makes the phone number known: when it went out the check is sent again
 * (message 13), otherwise the pay error is shown.
 */
class SmsSentReceiver extends BroadcastReceiver {
	final TypaySdkActivity activity;

	SmsSentReceiver(TypaySdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (getResultCode() == Activity.RESULT_OK) {
			activity.postMessage(activity.handler, "", 13);
		} else {
			activity.postMessage(activity.handler, activity.stringTable.getErrPay(), 1001);
		}
	}
}
