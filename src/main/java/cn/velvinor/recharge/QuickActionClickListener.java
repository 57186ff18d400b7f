/*
 * Click handler that sends the card entry on the quick recharge activity by calling its
 * submitCard.
 */
package cn.velvinor.recharge;

import android.view.View;

class QuickActionClickListener implements View.OnClickListener {

    final RechargeActivityQuick activity;

    QuickActionClickListener(RechargeActivityQuick activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitCard();
    }
}
