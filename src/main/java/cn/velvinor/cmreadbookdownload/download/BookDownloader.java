/*
 * Starts a book file download through DownloadManager and lets callers cancel it. downloadBook
 * checks the request and derives a cache folder and a .meb target path. It then enqueues the URL,
 * reports status 0 with the new id and stores that id under the book id in BookDownLoadUtil. A
 * DownloadTask posted to the caller's main-thread handler registers the listener that later
 * renames the file and reports progress. The downloadManager field is shared with that listener
 * and with cancelDownload, and each downloadBook call replaces it.
 */
package cn.velvinor.cmreadbookdownload.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.tabview.share.DownloadBuilder;
import cn.velvinor.webreader.reader.ReaderView;

import com.readingjoy.downloadmanager.core.DownloadManager;

public class BookDownloader {

    private final int retryMax = 2;

    DownloadManager downloadManager;

    /**
     * Skips null and empty messages; the literal-first equals is null-safe, so a null message
     * reaches the second test.
     */
    final void logDebug(String message) {
        if (!"".equals(message) && message != null) {
            ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]", "BookDownloader->" + message, false);
        }
    }

    /**
     * The download folder is the book's cache path plus ".download/"; a null or empty book id
     * gives null.
     */
    private String getBookDownloadPath(String bookId, int aHsmode) {

        logDebug("getBookDownloadPath start");

        if (bookId == null || bookId.equals("")) {
            return null;
        }

        String downloadPath = getBookCachePath(bookId, aHsmode) + ".download/";

        return downloadPath;
    }

    /**
     * Mode 1 resolves the book under the member epub folder; every other mode uses the normal epub
     * folder.
     */
    private String getBookCachePath(String bookId, int aHsmode) {
        logDebug("getBookCachePath start");

        String cachePath = null;

        if (bookId == null || bookId.equals("")) {
            logDebug("getBookDownloadPath bookid == null");
            return null;
        } else {
            if (aHsmode == 1) {
                cachePath = ReaderView.resolvePath(bookId, BookManager.getMemberEpubDir());
            } else {
                cachePath = ReaderView.resolvePath(bookId, BookManager.getEpubDir());

            }
            return cachePath;

        }
    }

    public void downloadBook(final Context context, final Handler handler,
            final DownloadRequest request, final DownloadCallback callback) {
        logDebug("downloadBook start");

        // One result object is created per call and reused for every later callback, including
        // those made by the listener.
        final DownloadResult downloadInfo = new DownloadResult();

        // With no request, or below with no callback, there is nothing to notify, so only a toast
        // is shown; the later checks also set status 3 and call back.
        if (null == request) {
            showErrorToast(1008601);
            return;
        }

        downloadInfo.retryCount = 0;
        downloadInfo.bookId = request.bookId;
        downloadInfo.chapterId = request.chapterId;
        downloadInfo.cmBookId = request.cmBookId;
        downloadInfo.cmChapterId = request.cmChapterId;
        downloadInfo.bookInfo = request.bookInfo;
        downloadInfo.payload = request.payload;
        downloadInfo.autoBuy = request.autoBuy;
        downloadInfo.transactionId = request.transactionId;

        if (null == callback) {
            showErrorToast(1008602);
            return;
        }

        if (null == context) {
            showErrorToast(1008603);
            downloadInfo.status = 3;
            callback.onResult(downloadInfo);
            return;
        }

        if (TextUtils.isEmpty(request.bookId)) {
            showErrorToast(1008604);
            downloadInfo.status = 3;
            callback.onResult(downloadInfo);
            return;
        }

        if (TextUtils.isEmpty(request.transactionId)) {
            showErrorToast(1008605);
            downloadInfo.status = 3;
            callback.onResult(downloadInfo);
            return;
        }
        if (TextUtils.isEmpty(request.url)) {
            showErrorToast(1008606);
            downloadInfo.status = 3;
            callback.onResult(downloadInfo);
            return;
        }

        // The mode is fixed at 0, so downloads always go under the normal epub folder.
        int hsmode = 0;

        String cachePath = getBookDownloadPath(request.bookId, hsmode);
        
        // Example: book id b1 with cache path C gives folder C.download/ and target
        // C.download/b1.meb, which the listener renames the finished file to.
        final String targetPath = cachePath +request.bookId + ".meb";
        
        System.out.println("dstFilePath = " + targetPath);

        // This check runs after targetPath is built, but targetPath is only used once the check
        // passes.
        if ((cachePath == null) || (cachePath.equals(""))) {
            showErrorToast(1008608);
            downloadInfo.status = 3;

            callback.onResult(downloadInfo);
            return;
        }

        // Only a handler bound to the main looper is accepted; any other fails the request with
        // status 3.
        if (!handler.getLooper().equals(Looper.getMainLooper())) {
            showErrorToast(1008607);
            downloadInfo.status = 3;

            callback.onResult(downloadInfo);
            return;
        }

        // A new manager replaces the field on every call; the listener and cancelDownload read it
        // through this object.
        downloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
        final DownloadBuilder taskBuilder = new DownloadBuilder(downloadManager);
        taskBuilder.setAllowRoaming(false);

        Runnable runnable = new DownloadTask(this, context, downloadInfo, targetPath, callback, taskBuilder, request,
                cachePath);

        // The post only queues the registration, so when this method runs on the main thread the
        // enqueue below happens before the listener exists.
        handler.post(runnable);

        long downloadId = taskBuilder.setUrl(request.url).setCachePath(cachePath).enqueue("bookdownload", true);

        downloadInfo.downloadId = downloadId;
        downloadInfo.status = 0;

        callback.onResult(downloadInfo);

        // Storing the id under the book id lets cancelDownload find this download; the listener
        // overwrites it on each retry.
        BookDownLoadUtil.putLongValue(request.bookId, downloadId);

        logDebug("downloadBook end");
    }
    
    /**
     * Posting to the main looper lets errors be shown whatever thread the caller is on.
     */
    public void showErrorToast(final int number) {
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new ErrorToastTask(this, number));
    }

    /**
     * Looks up the id stored by downloadBook or by a retry; -1 is treated as no stored download,
     * and nothing is removed. If this instance never started a download, a manager is created just
     * for the removal.
     */
    public void cancelDownload(Context context, String bookId) {
        logDebug("cancleDownload start");

        long downloadId = BookDownLoadUtil.getLongValue(bookId);

        if (downloadId == -1L) {
            logDebug("cancleDownload downloadId == -1L");
            return;
        }
        if (context == null) {
            showErrorToast(1008609);
            return;
        }
        if (downloadManager == null) {
            logDebug("cancleDownload mDm == null");
            downloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
        }
        downloadManager.remove(downloadId);

        logDebug("cancleDownload end");
    }

}
