/*
 * Click handler that closes the recharge activity with finishWithResult(4098, -1), unlike the 4099
 * code used by the other retry listeners.
 */
package cn.velvinor.recharge;

import android.view.View;

class PayRetryClickListener implements View.OnClickListener {
    final RechargeActivity activity;

    PayRetryClickListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finishWithResult(4098, -1);
    }
}
