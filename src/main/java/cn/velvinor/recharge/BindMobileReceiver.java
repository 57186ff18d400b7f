/*
 * Reloads the recharge channels whenever its broadcast arrives, reusing the activity's current
 * channel parameters.
 */
package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BindMobileReceiver extends BroadcastReceiver {

    final RechargeActivityQuick activity;

    BindMobileReceiver(RechargeActivityQuick rca) {
        this.activity = rca;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any broadcast this receiver gets triggers the reload; the intent's contents are never
        // read.
        activity.loadChannels(activity.channelParams, true);
    }
}
