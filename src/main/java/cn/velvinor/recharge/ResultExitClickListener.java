/*
 * Click handler that ends the result activity with codes 4099 and -1, matching the done button's
 * handler.
 */
package cn.velvinor.recharge;

import android.view.View;

class ResultExitClickListener implements View.OnClickListener {

    final RechargeActivityResult activity;

    ResultExitClickListener(RechargeActivityResult rca) {
        this.activity = rca;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithResult(4099, -1);
    }
}
