/*
 * Listens for broadcasts with the action "custom_tab" and rebuilds the shared tab bar for the
 * owning screen, passing the tab host's current index so the same tab stays selected. Other
 * actions are ignored.
 */
package cn.velvinor.maintab.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.maintab.tabs.MainTabHost;
import cn.velvinor.maintab.tabs.TabBar;

class CustomTabReceiver extends BroadcastReceiver {

    final MainTab owner;

    CustomTabReceiver(MainTab owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("custom_tab".equals(intent.getAction())) {
            TabBar.getInstance().setup(owner, MainTabHost.getInstance().getCurrentIndex());
        }
    }
}
