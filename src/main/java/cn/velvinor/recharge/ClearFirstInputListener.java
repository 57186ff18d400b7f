/*
 * Click handler that empties the input activity's card number field by setting its text to the
 * empty string.
 */
package cn.velvinor.recharge;

import android.view.View;

class ClearFirstInputListener implements View.OnClickListener {
    final RechargeActivityInput inputActivity;

    ClearFirstInputListener(RechargeActivityInput inputActivity) {
        this.inputActivity = inputActivity;
    }

    @Override
    public void onClick(View view) {
        this.inputActivity.cardNumberInput.setText("");
    }
}
