/*
 * Receives the pay and book-download broadcasts for the download service. A pay broadcast is
 * handed to the book payer, whose result reaches the service through a PayFinishedAdapter. A
 * book-download broadcast with status 11 cancels that book's download. The broadcast is ignored
 * for books in the notification id list. Otherwise the id is moved to the end of the service's
 * cancelled list, the chapter, package and book downloaders are told to cancel, and the book's
 * flag and long value are cleared. Other actions and statuses only log.
 */
package cn.velvinor.bookdownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.velvinor.bookdownload.download.BookDownloader;
import cn.velvinor.bookdownload.order.BookPayer;
import cn.velvinor.bookdownload.pkg.PackageDownloader;
import cn.velvinor.bookdownload.chapter.ChapterDownloader;

class MainReceiver extends BroadcastReceiver {
    final BookDownloadService downloadService;

    MainReceiver(BookDownloadService downloadService) {
        this.downloadService = downloadService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        downloadService.log("mMainReceiver");

        String action = intent.getAction();
        downloadService.log("mMainReceiver action " + action);
        if (action.equals("action.cn.iyd.pay")) {
            BookPayer.getInstance().handlePayResult(context, intent, new PayFinishedAdapter(this));
        } else if (action.equals("action.cn.iyd.book.download")) {
            // A missing status extra reads as -1, which matches no branch.
            int downloadStatus = intent.getIntExtra("status", -1);
            String bookID = intent.getStringExtra("bookId");
            downloadService.log("mMainReceiver  ACTION_BOOK_DOWNLOAD bookId = " + bookID);
            if (bookID == null || bookID.equals("")) {
                return;
            }

            if (downloadStatus == 11) { // 取消下载
                downloadService.log("mMainReceiver  ACTION_BOOK_DOWNLOAD STATUS_CANCEL_DOWNLOAD ");
                if (BookDownLoadUtil.containsNotificationId(bookID)) {
                    downloadService.log("mMainReceiver onPayFinished mAllChapterListDownloadBookList contains");
                    return;
                }
                // move the book id to the end of the cancel list
                for (String bookId : downloadService.cancelledBookIds) {
                    // Breaking straight after the removal stops the loop from continuing over a
                    // list it has just changed.
                    if (bookID.equals(bookId)) {
                        downloadService.cancelledBookIds.remove(bookID);
                        break;
                    }
                }
                downloadService.cancelledBookIds.add(bookID);

                // 取消网络连接
                ChapterDownloader.getInstance().cancelNetConnect();
                PackageDownloader.getInstance().cancelDownload();
                BookDownloader bookDownloader = new BookDownloader();
                bookDownloader.cancelDownload(downloadService, bookID);
                BookDownLoadUtil.setFlag(bookID, false);
            }
        }

        downloadService.log("mMainReceiver end");
    }
}
