/*
 * Shows the given message as a short toast when run, as a Runnable that callers can post or run
 * later.
 */
package cn.velvinor.bookdownload.pkg;

import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class ShowToastRunnable implements Runnable {

    final String message;

    final PackageDownloader downloader;

    ShowToastRunnable(PackageDownloader downloader, String message) {
        this.downloader = downloader;
        this.message = message;
    }

    @Override
    public void run() {
        CustomToast.makeText(message, Toast.LENGTH_SHORT).show();
    }
}
