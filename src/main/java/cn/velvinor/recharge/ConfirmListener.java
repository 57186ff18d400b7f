/*
 * Click handler that makes the recharge activity replace its content with
 * RechargeConsumeLogFragment, passing the string fragment_payhistory, true and null.
 */
package cn.velvinor.recharge;

import android.view.View;

class ConfirmListener implements View.OnClickListener {

    final RechargeActivity activity;

    ConfirmListener(RechargeActivity ra) {
        this.activity = ra;
    }

    @Override
    public void onClick(View v) {
        activity.replaceFragment(RechargeConsumeLogFragment.class, "fragment_payhistory", true, null);
    }
}
