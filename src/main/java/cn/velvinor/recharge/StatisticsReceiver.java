/*
 * Hands the context and intent of each received broadcast to a new StatisticsThread, so the
 * request runs outside onReceive's thread.
 */
package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class StatisticsReceiver extends BroadcastReceiver {
    final RechargeActivityConfirm confirmActivity;

    StatisticsReceiver(RechargeActivityConfirm confirmActivity) {
        this.confirmActivity = confirmActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        (new StatisticsThread(this, context, intent)).start();
    }
}
