/*
 * Click handler that closes the member recharge screen by passing 4098 and -1 to the activity's
 * finishWithResult.
 */
package cn.velvinor.recharge;

import android.view.View;

class MemberCloseClickListener implements View.OnClickListener {

    final RechargeActivityMember activity;

    MemberCloseClickListener(RechargeActivityMember activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finishWithResult(4098, -1);
    }
}
