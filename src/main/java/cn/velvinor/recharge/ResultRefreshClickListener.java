/*
 * Click handler that asks the result activity to refresh its state, passing true for both
 * arguments of refreshState.
 */
package cn.velvinor.recharge;

import android.view.View;

class ResultRefreshClickListener implements View.OnClickListener {

    final RechargeActivityResult activity;

    ResultRefreshClickListener(RechargeActivityResult rca) {
        this.activity = rca;
    }

    @Override
    public void onClick(View v) {
        activity.refreshState(true, true);
    }
}
