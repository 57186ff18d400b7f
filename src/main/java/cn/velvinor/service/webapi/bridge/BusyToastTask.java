package cn.velvinor.service.webapi.bridge;

import cn.velvinor.ui.CustomToast;

/**
 * Shown on the UI thread when downloadAllChaptersCm refuses a book because
 * BookDownLoadUtil.isFlagSet is true for it.
 */
class BusyToastTask implements Runnable {
    final DownloadBridge bridge;

    BusyToastTask(DownloadBridge downloadBridge) {
        this.bridge = downloadBridge;
    }

    @Override
    public void run() {
        CustomToast.makeTextFromRes(2131165933, 1).show();
    }
}
