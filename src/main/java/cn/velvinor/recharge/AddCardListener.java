/*
 * Click handler that empties the activity's card number field, which in turn lets
 * CardNumberWatcher hide the add button.
 */
package cn.velvinor.recharge;

import android.view.View;

class AddCardListener implements View.OnClickListener {

    final RechargeActivityQuick activity;

    AddCardListener(RechargeActivityQuick rca) {
        this.activity = rca;
    }

    @Override
    public void onClick(View v) {
        activity.cardNumberInput.setText("");
    }
}
