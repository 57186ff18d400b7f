/*
 * Receives an update-check result as four int codes, plus an exit-app request.
 */
package cn.velvinor.service.updatemgr.callback;

public interface UpdateMgrCallback {
	void checkUpdateResult(int needUpdate, int updateMethod, int updateFlag,
			int checkType);

	void exitAPP();
}
