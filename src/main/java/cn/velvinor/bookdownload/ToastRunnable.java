/*
 * Shows the given message as a short custom toast when run, which lets a caller post it to a
 * Handler's thread.
 */
package cn.velvinor.bookdownload;

import android.widget.Toast;

import cn.velvinor.ui.CustomToast;

class ToastRunnable implements Runnable {
    final BookDownloadService downloadService;
    final String message;

    ToastRunnable(BookDownloadService downloadService, String message) {
        this.downloadService = downloadService;
        this.message = message;
    }

    @Override
    public void run() {
        CustomToast.makeText(message, Toast.LENGTH_SHORT).show();
    }
}
