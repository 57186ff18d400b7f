/*
 * Dialog button handler that, on confirm, asks the activity to query the payment result for the
 * stored order JSON with a second argument of 0, and then dismisses the dialog.
 */
package cn.velvinor.paymgr.core;

import android.content.DialogInterface;

import org.json.JSONObject;

class OrderConfirmListener implements DialogInterface.OnClickListener {
    final IydpayActivity activity;

    private final JSONObject orderJson;

    OrderConfirmListener(IydpayActivity activity, JSONObject orderJson) {
        this.activity = activity;
        this.orderJson = orderJson;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.queryPaymentResult(orderJson, 0);
        dialog.dismiss();
    }
}
