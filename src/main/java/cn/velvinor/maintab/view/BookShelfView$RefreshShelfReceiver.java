/*
 * Listens for the shelf-refresh broadcast, matching the action without regard to case. It passes
 * isDataChanged, which defaults to true, to the most recently constructed BookShelfView, and does
 * nothing if none exists.
 */
package cn.velvinor.maintab.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BookShelfView$RefreshShelfReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if ("com.readingjoy.refresh_shelf".equalsIgnoreCase(intent.getAction())) {
            boolean bDataChanged = intent.getBooleanExtra("isDataChanged", true);
            if (BookShelfView.current != null) {
                BookShelfView.current.refreshShelf(bDataChanged);
            }
        }
    }
}
