/*
 * Run after scanDirectory reports that it did not finish: it closes the main tab's loading dialog
 * and marks the scan as stopped.
 */
package cn.velvinor.scan;

import cn.velvinor.maintab.activity.MainTab;

class ScanFailRunnable implements Runnable {
    final ScanStorageThread owner;

    ScanFailRunnable(ScanStorageThread owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ((MainTab) owner.owner.browser.activity).mLoadingDialog.dismiss();
        owner.owner.browser.scanStopped = true;
    }
}
