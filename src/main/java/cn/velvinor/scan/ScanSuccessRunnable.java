/*
 * Handles a finished storage scan. With an empty resultList, it closes the dialog, marks the scan
 * stopped and shows the incompat_drm message. Otherwise it calls onScanFinished before closing the
 * main tab's loading dialog.
 */
package cn.velvinor.scan;

import cn.velvinor.R;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class ScanSuccessRunnable implements Runnable {
    final ScanStorageThread owner;

    ScanSuccessRunnable(ScanStorageThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.owner.browser.resultList.size() == 0) {
            ((MainTab) owner.owner.browser.activity).mLoadingDialog.dismiss();
            owner.owner.browser.scanStopped = true;
            CustomToast.makeTextFromRes(R.string.incompat_drm, Toast.LENGTH_SHORT).show();
        }
        else {
            owner.owner.browser.onScanFinished();
            ((MainTab) owner.owner.browser.activity).mLoadingDialog.dismiss();
        }
    }
}
