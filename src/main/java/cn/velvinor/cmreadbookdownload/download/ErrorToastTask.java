/*
 * Shows a short toast with a fixed label followed by the numeric error code, using the application
 * instance as context; BookDownloader posts it to the main looper.
 */
package cn.velvinor.cmreadbookdownload.download;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class ErrorToastTask implements Runnable {
    final BookDownloader downloader;
    final int errorCode;

    ErrorToastTask(final BookDownloader downloader, final int errorCode) {
        this.downloader = downloader;
        this.errorCode = errorCode;
    }

    public void run() {
        CustomToast.makeText(ReadingJoyApp.getInstance(), "错误码："
                + errorCode, Toast.LENGTH_SHORT).show();
    }
}
