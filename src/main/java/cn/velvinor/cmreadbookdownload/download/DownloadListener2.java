/*
 * Turns DownloadManager status changes into updates of one download's shared DownloadResult and
 * calls to its callback. Each record in the change map is handled on its own. Success renames the
 * file to the target path and reports status 2. Failure or pause removes the entry and re-enqueues
 * it up to twice with status 5, then reports status 3. Running reports status 1 with progress, and
 * pending reports status 4. Every record writes to the same DownloadResult, and any other status
 * is ignored.
 */
package cn.velvinor.cmreadbookdownload.download;

import cn.velvinor.bookdownload.BookDownLoadUtil;
import com.readingjoy.downloadmanager.core.DownloadChangeListener;
import com.readingjoy.downloadmanager.core.DownloadRecord;
import com.velvinor.reader.book706741.R;

import java.io.File;
import java.util.Map;
import java.util.Set;

class DownloadListener2 implements DownloadChangeListener {
    final DownloadTask downloadTask;

    DownloadListener2(final DownloadTask downloadTask) {
        this.downloadTask = downloadTask;
    }

    @Override
    public void downloadChanged(Map record) {

        downloadTask.downloader.logDebug("downloadBook \tDownloadListener downloadChanged  start");

        // Every record in the map updates this task's single result, whatever its id.
        for (Map.Entry entry : (Set<Map.Entry>) record.entrySet()) {

            DownloadRecord info = (DownloadRecord) entry.getValue();
            // 8: successful
            if (info.status == 8) {
                downloadTask.downloader.logDebug("downloadBook \tDownloadListener downloadChanged  SUCCESSFUL start");

                downloadTask.downloader.downloadManager.stopTracking(info.id);

                downloadTask.downloadInfo.status = 2;

                // If the rename fails, filePath is set to the manager's local path instead of the
                // target path.
                File downloadedFile = new File(info.localPath);
                boolean renamed = downloadedFile.renameTo(new File(downloadTask.targetPath));
                downloadTask.downloadInfo.filePath = renamed ? downloadTask.targetPath : info.localPath;

                downloadTask.callback.onResult(downloadTask.downloadInfo);
                downloadTask.downloader.logDebug("downloadBook \tDownloadListener downloadChanged  SUCCESSFUL end");
                continue;
            }

            // 16: failed, 4: paused
            if (info.status == 16 || info.status == 4) {

                downloadTask.downloader.logDebug("downloadBook \tDownloadListener downloadChanged  STATUS_FAILED || STATUS_PAUSED start");

                downloadTask.downloader.downloadManager.stopTracking(info.id);

                // A paused download is treated like a failed one: its entry is removed and, while
                // retries remain, a fresh entry is enqueued with the same URL and cache path.
                downloadTask.downloader.downloadManager.remove(info.id);
                // retry at most twice
                if (downloadTask.downloadInfo.retryCount < 2) {
                    downloadTask.downloadInfo.downloadId = downloadTask.taskBuilder.setUrl(downloadTask.request.url).setCachePath(downloadTask.cachePath)
                            .enqueue("bookdownload", true);
                    downloadTask.downloadInfo.status = 5;

                    // The new id replaces the stored one, so cancelDownload removes the live
                    // entry.
                    BookDownLoadUtil.putLongValue(downloadTask.request.bookId, downloadTask.downloadInfo.downloadId);

                    downloadTask.callback.onResult(downloadTask.downloadInfo);
                    downloadTask.downloadInfo.retryCount++;
                    downloadTask.downloader.logDebug("downloadBook \tDownloadListener downloadChanged  mRetryCount < RETRY_MAX");
                } else {
                    // The final failure copies the last byte counts and start time before
                    // reporting.
                    downloadTask.downloadInfo.bytesDownloaded = info.bytesDownloaded;
                    downloadTask.downloadInfo.totalBytes = info.totalBytes;
                    downloadTask.downloadInfo.startTime = info.startTime;
                    downloadTask.downloadInfo.status = 3;
                    downloadTask.downloadInfo.statusMessage = downloadTask.context.getString(R.string.str_download_fail);
                    downloadTask.callback.onResult(downloadTask.downloadInfo);
                    downloadTask.downloader.logDebug("downloadBook \tDownloadListener downloadChanged  mRetryCount >= RETRY_MAX");
                }
                continue;
            }

            // 2: running
            if (info.status == 2) {
                downloadTask.downloadInfo.status = 1;
                downloadTask.downloadInfo.bytesDownloaded = info.bytesDownloaded;
                downloadTask.downloadInfo.totalBytes = info.totalBytes;
                downloadTask.downloadInfo.startTime = info.startTime;
                downloadTask.downloadInfo.statusMessage = downloadTask.context.getString(R.string.str_listbox_working_download);
                downloadTask.downloadInfo.progress = info.progress;

                downloadTask.callback.onResult(downloadTask.downloadInfo);

                continue;
            }

            // 1: pending
            if (info.status == 1) {
                downloadTask.downloader.logDebug("downloadBook \tDownloadListener downloadChanged  STATUS_PENDING ");

                downloadTask.downloadInfo.bytesDownloaded = info.bytesDownloaded;
                downloadTask.downloadInfo.totalBytes = info.totalBytes;
                downloadTask.downloadInfo.startTime = info.startTime;
                downloadTask.downloadInfo.status = 4;

                downloadTask.callback.onResult(downloadTask.downloadInfo);

                continue;
            }

        }

    }
}
