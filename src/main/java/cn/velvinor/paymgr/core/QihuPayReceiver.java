/*
 * Broadcast receiver that turns the "pay_state" extra into an activity payment result after
 * logging it. 100 dispatches 1, 200 dispatches 0, and any other value dispatches 2.
 */
package cn.velvinor.paymgr.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class QihuPayReceiver extends BroadcastReceiver {
    final IydpayActivity activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        // getInt returns 0 when pay_state is absent, which falls to the default case and
        // dispatches 2.
        int nCode = intent.getExtras().getInt("pay_state");
        activity.logInfo("qihupay result:" + nCode);
        switch (nCode) {
            case 100:
                activity.dispatchPaymentResult(1);
                break;

            case 200:
                activity.dispatchPaymentResult(0);
                break;

            default:
                activity.dispatchPaymentResult(2);
                break;

        }
    }

    QihuPayReceiver(IydpayActivity IydpayActivity) {
        super();
        activity = IydpayActivity;
    }
}
