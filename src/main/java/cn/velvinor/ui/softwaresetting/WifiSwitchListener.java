/*
 * Flips the host page's labelEnabled flag and refreshes the label state. It then calls
 * closeUpdateAppWifi when turning the flag off, or startWifiUpdate when turning it on.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

class WifiSwitchListener implements View.OnClickListener {
    final ShelfPage host;

    WifiSwitchListener(ShelfPage page) {
        host = page;
    }

    public void onClick(View v) {
        if (host.labelEnabled) {
            host.labelEnabled = false;
            host.updateLabelState();
            host.closeUpdateAppWifi();
        } else {
            host.labelEnabled = true;
            host.updateLabelState();
            host.startWifiUpdate();
        }
    }
}
