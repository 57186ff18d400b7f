/*
 * Click handler that asks the quick recharge activity to reload through its refresh method.
 */
package cn.velvinor.recharge;

import android.view.View;

class QuickRefreshClickListener implements View.OnClickListener {

    final RechargeActivityQuick activity;

    QuickRefreshClickListener(RechargeActivityQuick activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.refresh();
    }
}
