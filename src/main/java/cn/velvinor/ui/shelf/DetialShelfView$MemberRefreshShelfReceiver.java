/*
 * Receives the member refresh-shelf broadcast, matching the action case-insensitively, and
 * forwards it to the static DetialShelfView.instance. A missing isDataChanged extra counts as
 * true, and nothing happens while instance is null.
 */
package cn.velvinor.ui.shelf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DetialShelfView$MemberRefreshShelfReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.readingjoy.member_refresh_shelf".equalsIgnoreCase(intent.getAction())) {
            boolean isDataChanged = intent.getBooleanExtra("isDataChanged", true);
            if (DetialShelfView.instance != null) {
                DetialShelfView.instance.refreshView(isDataChanged);
            }
        }
    }
}
