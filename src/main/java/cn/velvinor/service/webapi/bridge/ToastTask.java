package cn.velvinor.service.webapi.bridge;

import cn.velvinor.ui.CustomToast;

/**
 * Shows a short toast on the UI thread. showToast posts it there so callers on any thread can use
 * it.
 */
class ToastTask implements Runnable {
    final DownloadBridge bridge;
    final String message;

    ToastTask(DownloadBridge downloadBridge, String str) {
        this.bridge = downloadBridge;
        this.message = str;
    }

    @Override
    public void run() {
        CustomToast.makeText(this.message, 0).show();
    }
}
