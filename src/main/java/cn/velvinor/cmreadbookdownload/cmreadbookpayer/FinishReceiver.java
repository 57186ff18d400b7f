/*
 * Broadcast receiver that finishes its CMSubscribeActivity on any intent it receives; the activity
 * registers it only for the subscribe action.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver {
    final CMSubscribeActivity activity;

    FinishReceiver(CMSubscribeActivity cMSubscribeActivity) {
        this.activity = cMSubscribeActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
