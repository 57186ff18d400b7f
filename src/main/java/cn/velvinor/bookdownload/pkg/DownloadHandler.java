/*
 * Receives network-result messages on the given Looper for one download task. For the four what
 * codes it handles, an arg1 of 1 with a non-null obj counts as success: the obj's text is stored
 * on the task and the downloader dispatches it. Any other combination reports failure to the
 * listener. Messages with other codes are ignored.
 */
package cn.velvinor.bookdownload.pkg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class DownloadHandler extends Handler {

    final PackageDownloadListener callback;

    final PackageDownloader downloader;

    final Context context;

    final PackageDownloadInfo task;

    DownloadHandler(PackageDownloader downloader, Looper looper, PackageDownloadInfo task, Context context,
            PackageDownloadListener callback) {
        super(looper);
        this.downloader = downloader;
        this.task = task;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        PackageDownloader.logDebug("downloadPackage: mNet handler handleMessage start");
        switch (msg.what) {
            case 158:
            case 188:
            case 192:
            case 193:
                // Both conditions must hold, so an arg1 of 1 with a null obj is still reported as
                // a failure.
                if (msg.arg1 == 1 && msg.obj != null) {
                    PackageDownloader.logDebug("downloadPackage: handleMessage msg.arg1 == 1 && msg.obj != null");
                    // The text is stored on the task before dispatchNetData is called with that
                    // same task.
                    task.netText = msg.obj.toString();
                    downloader.dispatchNetData(context, task, callback);
                }
                else {
                    PackageDownloader.logDebug("downloadPackage: handleMessage msg.arg1 != 1 || msg.obj == null)");
                    callback.onDownloadFailed(task);
                }
                break;

            default:
                break;
        }
        super.handleMessage(msg);
    }
}
