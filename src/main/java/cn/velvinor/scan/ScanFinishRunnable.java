package cn.velvinor.scan;

import cn.velvinor.maintab.activity.MainTab;

/**
 * Hands the controller's scanned file list to the main tab once the scan is done.
 */
class ScanFinishRunnable implements Runnable {
    final ScanController controller;

    ScanFinishRunnable(ScanController scanController) {
        controller = scanController;
    }

    /**
     * Reads the shared MainTab instance, so the main tab must exist before this runs.
     */
    public void run() {
        MainTab.instance.onScanFinished(controller.scannedFiles);
    }
}
