/*
 * Broadcast receiver that removes itself from the AccountSettingWebView's context when an SMS send
 * result arrives, so it handles a single result.
 */
package cn.velvinor.ui.softwaresetting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;

class SmsSentReceiver extends BroadcastReceiver{

    AccountSettingWebView main;
    
    SmsSentReceiver(AccountSettingWebView account) {
	super();
	main = account;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
	 // All five listed codes, success and four SmsManager errors, unregister in the same way, and
	 // any other code leaves the receiver registered. The receiver must have been registered on
	 // main.context, or Android throws IllegalArgumentException.
	 switch (getResultCode())
	    {
	    case Activity.RESULT_OK:
	     main.context.unregisterReceiver(this);
	     break;
	    case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
	     main.context.unregisterReceiver(this);
	     break;
	    case SmsManager.RESULT_ERROR_RADIO_OFF:
	     main.context.unregisterReceiver(this);
	     break;
	    case SmsManager.RESULT_ERROR_NULL_PDU:
	     main.context.unregisterReceiver(this);
	     break;
	    case SmsManager.RESULT_ERROR_NO_SERVICE:
	     main.context.unregisterReceiver(this);
	     break;
	    }
	
    }
}
