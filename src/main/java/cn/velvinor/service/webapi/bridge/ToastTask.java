/*
 * Runnable holding one message and showing it as a short toast; showToast posts it with
 * runOnUiThread, so the toast appears on the UI thread.
 */
package cn.velvinor.service.webapi.bridge;

import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class ToastTask implements Runnable {
    final DownloadBridge bridge;
    final String message;

    ToastTask(DownloadBridge downloadBridge, String str) {
        this.bridge = downloadBridge;
        this.message = str;
    }

    @Override
    public void run() {
        CustomToast.makeText(this.message, Toast.LENGTH_SHORT).show();
    }
}
