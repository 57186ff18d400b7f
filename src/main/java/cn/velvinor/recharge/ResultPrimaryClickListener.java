/*
 * Click handler like ResultFinishClickListener, except that a valid type ends the activity with
 * codes 4099 and -1 instead of a plain finish.
 */
package cn.velvinor.recharge;

import android.view.View;

class ResultPrimaryClickListener implements View.OnClickListener {

    final RechargeActivityResult activity;

    ResultPrimaryClickListener(RechargeActivityResult rca) {
        this.activity = rca;
    }

    @Override
    public void onClick(View v) {
        if (activity.isChannelValid(activity.type)) {
            activity.finishWithResult(4099, -1);
        } else {
            // Otherwise the button is re-enabled and payment restarted, but only when a payId was
            // kept; a null one leaves everything unchanged.
            if (activity.payId != null) {
                activity.primaryButton.setEnabled(true);
                activity.startPayment(activity.payId);
            }
        }
    }
}
