/*
 * Update manager callback that exits the app when a check ends with status 4 and either result 4
 * or check type 22.
 */
package cn.velvinor.maintab.activity;

import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;

class UpdateMgrCallbackImpl implements UpdateMgrCallback {

    final MainTab owner;

    UpdateMgrCallbackImpl(MainTab owner) {
        this.owner = owner;
    }

    @Override
    public void checkUpdateResult(int status, int result, int checkType, int versionState) {
        if (status == 4) {
            if (result == 4 || checkType == 22) {
                exitAPP();
            }
        }
    }

    @Override
    public void exitAPP() {
        // Goes through the static instance rather than owner, and does nothing when no instance is
        // set.
        if (MainTab.instance != null) {
            MainTab.instance.exitApp();
        }
    }
}
