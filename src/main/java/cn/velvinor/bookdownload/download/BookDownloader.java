/*
 * Starts a book download through the download manager and later cancels it by book id.
 * downloadBook checks its arguments and builds a cache path from the book id and type. It then
 * posts a runnable to the main-thread handler that registers a change listener, enqueues the
 * request, and records the new id both in the static list and under the book id in
 * BookDownLoadUtil. cancelDownload reads that stored id back to remove the download. The manager
 * and retry counter are per-instance state that the listener reads and updates.
 */
package cn.velvinor.bookdownload.download;

import android.app.Service;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.tabview.share.DownloadBuilder;
import cn.velvinor.webreader.reader.ReaderView;

import com.readingjoy.downloadmanager.core.DownloadManager;
import com.velvinor.reader.book706741.R;

import java.util.ArrayList;
import java.util.List;

public class BookDownloader {
    private final int maxRetry = 2;
    /**
     * Replaced by each downloadBook call; cancelDownload creates one from its context only when
     * none exists yet.
     */
    DownloadManager manager;

    public BookDownloader(){
        retryCount = 0;
    }
    final void log(String msg) {
        ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]", "BookDownloader->" + msg, false);
    }

    /**
     * Appends ".download/" to the cache path; returns null when the book id is null or empty or
     * the cache path is null, which downloadBook treats as a failure.
     */
    private String getBookDownloadPath(String bookId,int bookType){
        log("getBookDownloadPath start");
        String cachePath = null;
        if(bookId == null || bookId.equals("")){
            return null;
        }

        cachePath = getBookCachePath(bookId,bookType);
        if(cachePath!=null){
            cachePath += ".download/";
        }

        return cachePath;
    }

    private String getBookCachePath(String bookId,int bookType){
        log("getBookCachePath start");
        String cachePath = null;
        if(bookId == null || bookId.equals("")){
            log("getBookDownloadPath bookid == null");
            return null;
        }

        // Type 1 resolves under the member epub directory; every other type resolves under the
        // regular epub directory.
        if(bookType == 1){
            cachePath = ReaderView.resolvePath(bookId, BookManager.getMemberEpubDir());
        }else{
            cachePath = ReaderView.resolvePath(bookId, BookManager.getEpubDir());
        }

        return cachePath;
    }

    public void downloadBook(Service service,Handler handler,BookDownloadInfo downloadInfo,DownloadCallback callback){
        log("downloadBook start");

        // Code 101 is toasted for a null info, 103 for a null callback and 104 for a null service,
        // and nothing else happens in those cases.
        if(downloadInfo == null){
            showErrorToast(101);
            return;
        }

        if(callback == null){
            showErrorToast(103);
            return;
        }

        if(service == null){
            showErrorToast(104);
            return;
        }
        // Resetting here gives each new download a fresh budget of retries in the listener.
        retryCount = 0;
        manager = new DownloadManager(service.getContentResolver(),service.getPackageName());
        final DownloadBuilder requestBuilder = new DownloadBuilder(manager);
        requestBuilder.setAllowRoaming(false);

        // An empty url fails at once: status 3 and the failure message go to the callback, and no
        // request is enqueued.
        if(downloadInfo.url == null || downloadInfo.url.equals("")){
            log("downloadBook \tdownloadInfo.url = null");
            downloadInfo.status = 3;
            downloadInfo.msg = service.getString(R.string.str_download_fail);
            manager.remove(downloadInfo.downloadId);
            callback.onDownloadUpdated(downloadInfo);
            return;
        }

        String cachePath = getBookDownloadPath(downloadInfo.bookId, downloadInfo.bookType);
        if(cachePath == null || cachePath.equals("")){
            log("downloadBook \tcachePath = null");
            downloadInfo.status = 3;
            downloadInfo.msg = service.getString(R.string.str_download_fail);
            manager.remove(downloadInfo.downloadId);
            callback.onDownloadUpdated(downloadInfo);
            return;
        }

        // The listener is only registered through a main-looper handler; otherwise code 102 is
        // toasted and nothing is enqueued.
        if(!handler.getLooper().equals(Looper.getMainLooper())) {
            showErrorToast(102);
            return ;
        }
        // The runnable captures the current manager and builder, so retries in its listener go
        // through the same pair.
        StartDownloadRunnable runnable = new StartDownloadRunnable(this, service, downloadInfo, callback, requestBuilder, cachePath);
        handler.post(runnable);
        // The returned id replaces downloadId, is the id the listener later drops from downloadIds
        // on success, and is stored per book so cancelDownload can find it.
        downloadInfo.downloadId = requestBuilder.setUrl(downloadInfo.url).setCachePath(cachePath).enqueue("bookdownload", true);
        downloadIds.add(Long.valueOf(downloadInfo.downloadId));
        downloadInfo.status = 0;
        callback.onDownloadUpdated(downloadInfo);
        BookDownLoadUtil.putLongValue(downloadInfo.bookId,downloadInfo.downloadId);

        log("downloadBook end");
    }

    public void showErrorToast(final int errorCode) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ErrorToastRunnable(this, errorCode));
    }

    /**
     * Static, so ids from every downloader instance collect in one list; entries leave it only on
     * a successful download.
     */
    public static List downloadIds = new ArrayList();
    /**
     * The listener reads this and increments it on each failed or paused report, and it stops
     * retrying once the count reaches 2.
     */
    int retryCount;
    public void cancelDownload(Context context,String bookId){
        log("cancleDownload start");
        long downloadId = BookDownLoadUtil.getLongValue(bookId);
        // A stored value of -1 is treated as no recorded id, so the method only logs.
        if(downloadId == -1){
            log("cancleDownload downloadId == -1L");
        }else if(context == null){
            showErrorToast(104);
        }else{

            if(manager == null){
                log("cancleDownload mDm == null");
                this.manager = new DownloadManager(context.getContentResolver(),context.getPackageName());
            }
            manager.remove(downloadId);
            log("cancleDownload end");
        }
    }
}
