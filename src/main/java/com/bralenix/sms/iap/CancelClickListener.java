package com.bralenix.sms.iap;

import android.view.View;

/**
 * The close button of the pay view: ends the activity with the current result code.
 */
class CancelClickListener implements View.OnClickListener {
	final TypaySdkActivity activity;

	CancelClickListener(TypaySdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cancelPending();
		activity.stopCountdown();
		activity.returnResult();
	}
}
