/*
 * Dismiss listener that, whenever the dialog closes, calls cancel with 653 on the result
 * activity's request helper.
 */
package cn.velvinor.recharge;

import android.content.DialogInterface;

class ResultDismissListener implements DialogInterface.OnDismissListener {

    final RechargeActivityResult activity;

    ResultDismissListener(RechargeActivityResult rca) {
        this.activity = rca;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.getRequestHelper().cancel(653);
    }
}
