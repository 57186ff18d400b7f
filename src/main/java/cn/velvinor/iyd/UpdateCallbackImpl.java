/*
 * Update-manager callback that exits the app through MainTab.instance only when checkUpdateResult
 * reports id 4, status 4 and hint status 22; other results are ignored.
 */
package cn.velvinor.iyd;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;

final class UpdateCallbackImpl implements UpdateMgrCallback {

	@Override
	public void checkUpdateResult(int checkUpdateid, int stat, int hintStatus,
			int notifyStatus) {
		if (checkUpdateid == 4 && stat == 4
				&& hintStatus == 22) {
			exitAPP();
		}
	}

	@Override
	public void exitAPP() {
        if (MainTab.instance != null) {
            MainTab.instance.exitApp();
        }
	}
}
