/*
 * Click handler that starts another quick recharge screen from this one, passing "order_recharge"
 * to RechargeActivityQuick.open.
 */
package cn.velvinor.recharge;

import android.view.View;

class QuickOrderClickListener implements View.OnClickListener {

    final RechargeActivityQuick activity;

    QuickOrderClickListener(RechargeActivityQuick activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RechargeActivityQuick.open(activity, "order_recharge");
    }
}
