/*
 * Runnable that shows one short CustomToast with the stored message when it runs, and does nothing
 * if the context is null.
 */
package cn.velvinor.cmreadbookdownload.download2;

import android.content.Context;
import android.widget.Toast;

import cn.velvinor.ui.CustomToast;

class ToastRunnable implements Runnable {
    final CMPackageDownloader downloader;
    final Context context;
    final String message;

    ToastRunnable(CMPackageDownloader cmPackageDownloader, Context text, String caption) {
        this.downloader = cmPackageDownloader;
        this.context = text;
        this.message = caption;
    }

    public void run() {
        if (context != null) {
            CustomToast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }


}
