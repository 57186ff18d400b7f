package cn.velvinor.scan;

import cn.velvinor.maintab.activity.MainTab;

/**
 * Hands the sort position picked in the sort dialog to the main tab.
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
        MainTab.instance.onSortSelected(controller.position);
    }
}
