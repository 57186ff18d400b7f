/*
 * Click handler that calls the input activity's submitRecharge on every click.
 */
package cn.velvinor.recharge;

import android.view.View;

class InputSubmitListener implements View.OnClickListener {
    final RechargeActivityInput inputActivity;

    InputSubmitListener(RechargeActivityInput inputActivity) {
        this.inputActivity = inputActivity;
    }

    @Override
    public void onClick(View view) {
        this.inputActivity.submitRecharge();
    }
}
