/*
 * Receives the UnionPay result broadcast, unregisters itself through the activity and reports 1
 * for a paid result or -1 otherwise. An intent without the "payResult" extra counts as failed,
 * because the default is false.
 */
package cn.velvinor.paymgr.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class UnionPayResultReceiver extends BroadcastReceiver {
    final IydpayActivity activity;

    UnionPayResultReceiver(IydpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context arg0, Intent intent) {
        Boolean paid = intent.getBooleanExtra("payResult", false);
        if (paid) {
            activity.logInfo("UnionPay ok");
            activity.unregisterUnionResultReceiver();
            activity.dispatchPaymentResult(1);
        } else {
            activity.logInfo("UnionPay fail");
            activity.unregisterUnionResultReceiver();
            activity.dispatchPaymentResult(-1);
        }
    }
}
