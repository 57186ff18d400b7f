package com.bralenix.sms.iap;

import android.view.View;

/**
 * The back button of the result view: hands the result to the caller.
 */
class SendCodeClickListener implements View.OnClickListener {
	final TypaySdkActivity activity;

	SendCodeClickListener(TypaySdkActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.returnResult();
	}
}
