/*
 * Click handler that asks the result activity to query the order result again on each tap.
 */
package cn.velvinor.recharge;

import android.view.View;

class ResultActionClickListener implements View.OnClickListener {

    final RechargeActivityResult activity;

    ResultActionClickListener(RechargeActivityResult rca) {
        this.activity = rca;
    }

    @Override
    public void onClick(View v) {
        activity.queryOrderResult();
    }

}
