/*
 * Click handler that empties the input activity's card password field; it is the counterpart of
 * the card number clear listener.
 */
package cn.velvinor.recharge;

import android.view.View;

class ClearSecondInputListener implements View.OnClickListener {
    final RechargeActivityInput inputActivity;

    ClearSecondInputListener(RechargeActivityInput inputActivity) {
        this.inputActivity = inputActivity;
    }

    @Override
    public void onClick(View view) {
        this.inputActivity.cardPassInput.setText("");
    }
}
