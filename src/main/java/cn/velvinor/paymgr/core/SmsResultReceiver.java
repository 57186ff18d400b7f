/*
 * Receiver for the outcome of a sent SMS: it reads the broadcast's result code, records succ or
 * fail on the activity's current rule, cancels the retry timer and unregisters itself before
 * acting further.
 */
package cn.velvinor.paymgr.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.paymgr.util.Logger2;

class SmsResultReceiver extends BroadcastReceiver {
    final IydpayActivity activity;

    SmsResultReceiver(IydpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context arg0, Intent intent) {
        switch (this.getResultCode()) {
        // Only RESULT_OK advances the flow to the next rule.
        case Activity.RESULT_OK:
            activity.currentRule.status = "succ";
            activity.cancelRetryTimer();
            activity.unregisterSmsReceiver();
            activity.processNextRule();
            break;
        // Any other result code marks failure and shows a retry dialog for the same rule instead
        // of advancing.
        default:
            activity.currentRule.status = "fail";
            activity.cancelRetryTimer();
            activity.unregisterSmsReceiver();
            Logger2.debug("__paydebug__", "smsretry : BroadcastReceiver fail");
            activity.showSmsRetryDialog(activity.currentRule);
        }
    }
}
