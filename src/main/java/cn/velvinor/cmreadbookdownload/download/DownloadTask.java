/*
 * Carries the state of one downloadBook call to the main thread, where run registers a
 * DownloadListener2. The listener reads these fields to rename the finished file, re-enqueue on
 * failure and report progress through the callback.
 */
package cn.velvinor.cmreadbookdownload.download;

import android.content.Context;

import cn.velvinor.tabview.share.DownloadBuilder;

class DownloadTask implements Runnable {

    final BookDownloader downloader;
    final Context context;
    final DownloadResult downloadInfo;
    final String targetPath;
    final DownloadCallback callback;
    final DownloadBuilder taskBuilder;
    final DownloadRequest request;
    final String cachePath;

    DownloadTask(final BookDownloader downloader, final Context context, final DownloadResult downloadInfo,
            final String targetPath, final DownloadCallback callback, final DownloadBuilder taskBuilder,
            final DownloadRequest request, final String cachePath) {
        this.downloader = downloader;
        this.context = context;
        this.downloadInfo = downloadInfo;
        this.targetPath = targetPath;
        this.callback = callback;
        this.taskBuilder = taskBuilder;
        this.request = request;
        this.cachePath = cachePath;
    }

    public void run() {
        downloader.logDebug("downloadBook \thandler.post(runnable)  start");
        // Reads downloader.downloadManager when run, not when constructed, so it uses whichever
        // manager the field holds at that moment.
        downloader.downloadManager.registerListener(context, new DownloadListener2(this));
        downloader.logDebug("downloadBook \thandler.post(runnable)  end");
    }
}
