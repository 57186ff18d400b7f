/*
 * Click handler that calls the static RechargeActivityConfirm.openWebConfirm with the confirm
 * activity it was built with.
 */
package cn.velvinor.recharge;

import android.view.View;

class ConfirmButtonListener implements View.OnClickListener {
    final RechargeActivityConfirm confirmActivity;

    ConfirmButtonListener(RechargeActivityConfirm confirmActivity) {
        this.confirmActivity = confirmActivity;
    }

    @Override
    public void onClick(View view) {
        RechargeActivityConfirm.openWebConfirm(this.confirmActivity);
    }
}
