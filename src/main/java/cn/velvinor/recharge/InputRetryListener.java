/*
 * Click handler that closes the input activity with finishWithResult(4099, -1), like the cards and
 * confirm retry listeners.
 */
package cn.velvinor.recharge;

import android.view.View;

class InputRetryListener implements View.OnClickListener {
    final RechargeActivityInput inputActivity;

    InputRetryListener(RechargeActivityInput inputActivity) {
        this.inputActivity = inputActivity;
    }

    @Override
    public void onClick(View view) {
        this.inputActivity.finishWithResult(4099, -1);
    }
}
