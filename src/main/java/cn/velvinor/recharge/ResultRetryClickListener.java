/*
 * Click handler that ends the result activity with codes 4098 and -1, the pair the member-apply
 * handler also uses.
 */
package cn.velvinor.recharge;

import android.view.View;

class ResultRetryClickListener implements View.OnClickListener {

    final RechargeActivityResult activity;

    ResultRetryClickListener(RechargeActivityResult rca) {
        this.activity = rca;
    }

    @Override
    public void onClick(View v) {
        activity.finishWithResult(4098, -1);
    }
}
