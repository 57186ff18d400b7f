/*
 * Copies the battery level carried by a received broadcast into a static field of ReaderActivity,
 * which all reader instances share.
 */
package cn.velvinor.iyd;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryLevelReceiver extends BroadcastReceiver {
    final ReaderActivity activity;
    BatteryLevelReceiver(ReaderActivity reader) {
        this.activity = reader;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A broadcast without a "level" extra is read as 100.
        ReaderActivity.batteryLevel = intent.getIntExtra("level", 100);
    }
}
