/*
 * Shows a short toast with the numeric error code on whichever thread runs it; BookDownloader
 * posts it to the main looper.
 */
package cn.velvinor.bookdownload.download;

import android.widget.Toast;

import cn.velvinor.ui.CustomToast;

class ErrorToastRunnable implements Runnable {
    final BookDownloader downloader;
    final int errorCode;

    ErrorToastRunnable(BookDownloader downloader, int errorCode) {
        this.downloader = downloader;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        CustomToast.makeText("错误码：" + errorCode, Toast.LENGTH_SHORT).show();
    }
}
