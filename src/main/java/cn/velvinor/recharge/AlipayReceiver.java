/*
 * Broadcast receiver bound to the quick recharge activity; each broadcast it receives is handed,
 * with its context and intent, to a newly started StatisticsReportThread.
 */
package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class AlipayReceiver extends BroadcastReceiver {

    final RechargeActivityQuick activity;

    AlipayReceiver(RechargeActivityQuick rca) {
        this.activity = rca;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
            new StatisticsReportThread(this,context,intent).start();
    }
}
