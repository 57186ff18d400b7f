/*
 * Receives update-check results and exits the app through the main tab, but only for one exact
 * request code, result and update version; update type is ignored.
 */
package cn.velvinor.service.webapi;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;

class UpdateCheckCallback implements UpdateMgrCallback {
    final JsBridgeHandler handler;

    UpdateCheckCallback(JsBridgeHandler jsBridgeHandler) {
        this.handler = jsBridgeHandler;
    }

    @Override
    public void checkUpdateResult(int requestCode, int result, int updateVersion,
            int updateType) {
        if (requestCode == 101 && result == 4 && updateVersion == 22) {
            exitAPP();
        }
    }

    @Override
    public void exitAPP() {
        // With no main tab instance, nothing happens and the app keeps running.
        if (MainTab.instance != null) {
            MainTab.instance.exitApp();
        }
    }
}
