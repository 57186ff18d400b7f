/*
 * Update-manager callback that closes the app through the main tab, but only for one exact
 * combination of the first three result codes.
 */
package cn.velvinor.ui.softwaresetting;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;

class UpdateCallback implements UpdateMgrCallback {
    final ShelfPage host;

    UpdateCallback(ShelfPage page) {
        host = page;
    }

    public void checkUpdateResult(int i, int j, int k, int l) {
        // The fourth argument is ignored.
        if (i == 102 && j == 4 && k == 22)
            exitAPP();
    }

    public void exitAPP() {
        // If no MainTab instance exists, nothing happens.
        if (MainTab.instance != null) {
            MainTab.instance.exitApp();
        }
    }
}
