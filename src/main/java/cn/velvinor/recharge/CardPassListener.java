/*
 * Click handler that empties the card password field, which makes CardPassWatcher hide the submit
 * button.
 */
package cn.velvinor.recharge;

import android.view.View;

class CardPassListener implements View.OnClickListener {

    final RechargeActivityQuick activity;

    CardPassListener(RechargeActivityQuick rca) {
        this.activity = rca;
    }

    @Override
    public void onClick(View v) {
        activity.cardPassInput.setText("");
    }
}
