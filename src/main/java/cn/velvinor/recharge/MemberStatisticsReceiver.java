/*
 * Broadcast receiver that hands each received intent to a new MemberStatisticsThread, so the
 * statistics request is built and sent off the main thread where onReceive runs.
 */
package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MemberStatisticsReceiver extends BroadcastReceiver {

    final RechargeActivityMember activity;
    MemberStatisticsReceiver(RechargeActivityMember activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        new MemberStatisticsThread(this, context, intent).start();
    }
}
