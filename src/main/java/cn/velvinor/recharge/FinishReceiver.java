/*
 * On any broadcast it receives, sets result code 100 on the confirm activity, with the received
 * intent as the result data, and finishes that activity.
 */
package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver {
    final RechargeActivityConfirm confirmActivity;

    FinishReceiver(RechargeActivityConfirm confirmActivity) {
        this.confirmActivity = confirmActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.confirmActivity.setResult(100, intent);
        this.confirmActivity.finish();
    }
}
