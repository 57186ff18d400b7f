/*
 * Turns download manager change reports into updates of one BookDownloadInfo. For each record in
 * the reported map, it maps the record status onto the info status and copies sizes, speed,
 * progress or the local file path, then calls the task's callback. Failed or paused records are
 * removed and re-enqueued until the downloader's retry count reaches 2, after which the info is
 * marked failed.
 */
package cn.velvinor.bookdownload.download;

import cn.velvinor.bookdownload.BookDownLoadUtil;

import com.readingjoy.downloadmanager.core.DownloadChangeListener;
import com.readingjoy.downloadmanager.core.DownloadRecord;
import com.velvinor.reader.book706741.R;

import java.util.Iterator;
import java.util.Map;

class DownloadListener2 implements DownloadChangeListener {
    /**
     * Supplies the info, callback, builder, cache path and manager captured when the download
     * started.
     */
    final StartDownloadRunnable task;

    DownloadListener2(StartDownloadRunnable task) {
        this.task = task;
    }

    @Override
    public void downloadChanged(Map downloadMap) {
        task.downloader.log("downloadBook \tDownloadListener downloadChanged  start");

        // Every entry is handled with the same task, so each record in the map updates the single
        // info this listener was built for.
        Iterator it = (downloadMap.entrySet()).iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry)it.next();
            DownloadRecord record = (DownloadRecord)entry.getValue();
            // 8 成功, 16 失败, 4 暂停, 2 下载中, 1 等待
            if(record.status == 8){
                task.downloader.log("downloadBook \tDownloadListener downloadChanged  SUCCESSFUL start");
                // Tracking stops for the record, and the info's id leaves the shared list, so it
                // no longer counts as active.
                task.manager.stopTracking(record.id);
                BookDownloader.downloadIds.remove(Long.valueOf(task.info.downloadId));
                task.info.status = 2;
                task.info.filePath = record.localPath;
                task.callback.onDownloadUpdated(task.info);
                task.downloader.log("downloadBook \tDownloadListener downloadChanged  SUCCESSFUL end");
            }else if(record.status == 16 || record.status == 4){
                task.downloader.log("downloadBook \tDownloadListener downloadChanged  STATUS_FAILED || STATUS_PAUSED start");
                // The old download is removed before any retry, so only the new id is tracked and
                // stored.
                task.manager.stopTracking(task.info.downloadId);
                task.manager.remove(task.info.downloadId);
                // With the counter starting at 0, a download is re-enqueued at most twice; on the
                // third failure the counter is 2, so status 3 is reported with the record's final
                // sizes.
                if (task.downloader.retryCount < 2) {
                    task.info.downloadId = task.requestBuilder.setUrl(task.info.url).setCachePath(task.cachePath).enqueue("bookdownload", true);
                    task.info.status = 5;
                    // Overwriting the stored id keeps cancelDownload pointed at the retried
                    // request.
                    BookDownLoadUtil.putLongValue(task.info.bookId, task.info.downloadId);
                    task.callback.onDownloadUpdated(task.info);
                    task.downloader.retryCount++;
                    task.downloader.log("downloadBook \tDownloadListener downloadChanged  mRetryCount < RETRY_MAX");
                } else {
                    task.info.totalSize = record.totalSize;
                    task.info.speed = record.speed;
                    task.info.completeSize = record.completeSize;
                    task.info.status = 3;
                    task.info.msg = task.service.getString(R.string.str_download_fail);
                    task.callback.onDownloadUpdated(task.info);
                    task.downloader.log("downloadBook \tDownloadListener downloadChanged  mRetryCount >= RETRY_MAX");
                }
            }else if(record.status == 2){
                task.info.status = 1;
                // Zero values for total size, speed and progress are ignored so the last known
                // figures stay visible; completed size is copied every time.
                if(record.totalSize > 0){
                    task.info.totalSize = record.totalSize;
                }
                if(record.speed > 0){
                    task.info.speed = record.speed;
                }
                task.info.completeSize = record.completeSize;
                task.info.msg = task.service.getString(R.string.str_listbox_working_download);
                if(record.progress > 0){
                    task.info.progress = record.progress;
                }
                task.callback.onDownloadUpdated(task.info);
            }else if(record.status == 1){
                task.downloader.log("downloadBook \tDownloadListener downloadChanged  STATUS_PENDING ");
                task.info.totalSize = record.totalSize;
                task.info.speed = record.speed;
                task.info.completeSize = record.completeSize;
                task.info.status = 4;
                task.callback.onDownloadUpdated(task.info);
            }
        }
    }
}
