package cn.velvinor.ui.softwaresetting;

import android.view.View;

/**
 * Toggles the wifi-only app update setting.
 */
class WifiSwitchListener implements View.OnClickListener {
    final ShelfPage host;

    WifiSwitchListener(ShelfPage b1) {
        host = b1;
    }

    public void onClick(View v) {
        if (host.wifiOnly) {
            host.wifiOnly = false;
            // The flag changes before the refresh so the switch shows the new value.
            host.refreshWifiSwitch();
            host.closeUpdateAppWifi();
        } else {
            host.wifiOnly = true;
            host.refreshWifiSwitch();
            host.openUpdateAppWifi();
        }
    }
}
