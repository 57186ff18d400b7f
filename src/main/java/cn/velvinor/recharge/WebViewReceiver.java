/*
 * On any broadcast it receives, asks the confirm activity to replace its fragment with
 * RechargeWebFragment under the tag "fragment_rechargewebview", handing over the intent's extras.
 */
package cn.velvinor.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

class WebViewReceiver extends BroadcastReceiver {
    final RechargeActivityConfirm confirmActivity;

    WebViewReceiver(RechargeActivityConfirm confirmActivity) {
        this.confirmActivity = confirmActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        this.confirmActivity.replaceFragment(RechargeWebFragment.class, "fragment_rechargewebview", true, extras);
    }
}
