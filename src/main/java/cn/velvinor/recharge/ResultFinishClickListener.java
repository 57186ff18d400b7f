/*
 * Click handler that closes the result activity when its type passes isChannelValid; otherwise it
 * re-enables the primary button and restarts payment with the stored payId.
 */
package cn.velvinor.recharge;

import android.view.View;

class ResultFinishClickListener implements View.OnClickListener {

    final RechargeActivityResult activity;

    ResultFinishClickListener(RechargeActivityResult rca) {
        this.activity = rca;
    }

    @Override
    public void onClick(View v) {
        if (activity.isChannelValid(activity.type)) {
            activity.finish();
        } else {
            // With no payId the tap does nothing.
            if (activity.payId != null) {
                activity.primaryButton.setEnabled(true);
                activity.startPayment(activity.payId);
            }
        }
    }
}
