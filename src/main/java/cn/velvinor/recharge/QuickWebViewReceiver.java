/*
 * Each received broadcast swaps a RechargeWebFragment into the quick activity under the tag
 * fragment_rechargewebview, passing the intent's extras bundle, which may be null, as its data.
 */
package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class QuickWebViewReceiver extends BroadcastReceiver {

    final RechargeActivityQuick activity;

    QuickWebViewReceiver(RechargeActivityQuick activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle webData = intent.getExtras();
        activity.replaceFragment(RechargeWebFragment.class, "fragment_rechargewebview", true, webData);
    }
}
