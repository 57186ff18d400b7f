/*
 * Holds everything one download needs and, when run on the handler thread, registers a
 * DownloadListener2 with the download manager so that later change reports reach the callback. The
 * listener reads all its state from this object. This ties each update and retry to the info,
 * builder and cache path captured here.
 */
package cn.velvinor.bookdownload.download;

import android.app.Service;

import cn.velvinor.tabview.share.DownloadBuilder;

import com.readingjoy.downloadmanager.core.DownloadManager;

class StartDownloadRunnable implements Runnable {
    final BookDownloader downloader;
    final Service service;
    final BookDownloadInfo info;
    final DownloadCallback callback;
    /**
     * Kept so that retries enqueue through the same builder, which already has roaming turned off.
     */
    final DownloadBuilder requestBuilder;
    final String cachePath;
    final DownloadManager manager;

    StartDownloadRunnable(BookDownloader downloader, Service service, BookDownloadInfo info, DownloadCallback callback, DownloadBuilder builder, String cachePath) {
        this.downloader = downloader;
        this.service = service;
        this.info = info;
        this.callback = callback;
        this.requestBuilder = builder;
        this.cachePath = cachePath;
        this.manager = downloader.manager;
    }

    @Override
    public void run() {
        downloader.log("downloadBook \thandler.post(runnable)  start");
        // Uses the manager this download was enqueued with, even if a later downloadBook call has
        // replaced the downloader's field.
        manager.addListener(service, new DownloadListener2(this));
        downloader.log("downloadBook \thandler.post(runnable)  end");
    }
}
