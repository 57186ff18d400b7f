/*
 * Click handler that closes the confirm activity with finishWithResult(4099, -1), like the cards
 * and input retry listeners.
 */
package cn.velvinor.recharge;

import android.view.View;

class ConfirmRetryClickListener implements View.OnClickListener {
    final RechargeActivityConfirm confirmActivity;

    ConfirmRetryClickListener(RechargeActivityConfirm confirmActivity) {
        this.confirmActivity = confirmActivity;
    }

    @Override
    public void onClick(View view) {
        this.confirmActivity.finishWithResult(4099, -1);
    }
}
