/*
 * Retry button handler keyed by a mode fixed at construction: 2 retries the pending payment and
 * disables resultButtonOne if the retry starts, -2 submits the receipt, and any other mode does
 * nothing.
 */
package cn.velvinor.recharge;

import android.view.View;

class QuickRetryClickListener implements View.OnClickListener {

    final RechargeActivityQuick activity;
    final int mode;

    QuickRetryClickListener(RechargeActivityQuick activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        if (mode == 2) {
            if (activity.retryPendingPay())
                activity.resultButtonOne.setEnabled(false);
        } else if (mode == -2) {
            activity.submitReceipt();
        }
    }
}
