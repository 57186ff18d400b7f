/*
 * Click handler that opens the web confirmation page through
 * RechargeActivityConfirm.openWebConfirm, started from the quick recharge activity.
 */
package cn.velvinor.recharge;

import android.view.View;

class QuickConfirmClickListener implements View.OnClickListener {

    final RechargeActivityQuick activity;

    QuickConfirmClickListener(RechargeActivityQuick activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RechargeActivityConfirm.openWebConfirm(activity);
    }
}
