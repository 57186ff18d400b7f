/*
 * Handles the sent-status broadcast for an SMS: it unregisters itself from the owner's context
 * when the result code is OK or one of four listed SmsManager errors.
 */
package cn.velvinor.webview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SmsSentReceiver extends BroadcastReceiver {
	private final HybridWebPage owner;

	SmsSentReceiver(HybridWebPage owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context arg0, Intent arg1) {
		// Any result code not listed here leaves the receiver registered, so it keeps waiting for
		// a later broadcast.
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			owner.context.unregisterReceiver(this);
			break;
		case android.telephony.SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			owner.context.unregisterReceiver(this);
			break;
		case android.telephony.SmsManager.RESULT_ERROR_RADIO_OFF:
			owner.context.unregisterReceiver(this);
			break;
		case android.telephony.SmsManager.RESULT_ERROR_NULL_PDU:
			owner.context.unregisterReceiver(this);
			break;
		case android.telephony.SmsManager.RESULT_ERROR_NO_SERVICE:
			owner.context.unregisterReceiver(this);
			break;
		}
	}
}
