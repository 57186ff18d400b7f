/*
 * Turns a tap on the confirm view into message 5 on the activity's handler, once per ready state.
 */
package com.bralenix.sms.iap;

import android.view.View;

import com.bralenix.sms.tools.DeviceUtils;

class SureClickListener implements View.OnClickListener {
	final TypaySdkActivity activity;
	
	SureClickListener(TypaySdkActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		DeviceUtils.logVerbose("GCSDK", "sure:"+activity.flagReady);
		if (activity.flagReady){
			// Cleared before posting, so repeat taps send nothing.
			activity.flagReady = false;
			activity.postMessage(activity.handler, "", 5);
		}
	}

}
