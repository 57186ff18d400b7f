/*
 * Reacts to status intents for one first-package book download started by
 * EndPageFragment2.downloadBook. downloadBook stores each instance in the host's fragmentCache
 * under the book id. The instance carries that download's book and chapter ids, so it can open the
 * book on success or restart the download service when a retry is requested. Progress updates feed
 * the host activity's dialog. Success opens the reader, removes this receiver from the cache and
 * closes the page. Failure and cancel dismiss the dialog.
 */
package cn.velvinor.endpage;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.IntentCallback;
import cn.velvinor.ui.shelf.ShelfUtils;

class DownloadStatusReceiver implements IntentCallback {

    private final EndPageFragment2 endPage;

    final String bookId;
    final String cmChapterId;
    final cn.velvinor.service.client.BookInfo book;
    final String chapterId;

    DownloadStatusReceiver(EndPageFragment2 endPage_arg0,
            String bookId_arg1, String cmChapterId_arg2,
            cn.velvinor.service.client.BookInfo book_arg3, String chapterId_arg4) {
        this.endPage = endPage_arg0;
        this.bookId = bookId_arg1;
        this.cmChapterId = cmChapterId_arg2;
        this.book = book_arg3;
        this.chapterId = chapterId_arg4;
    }

    @Override
    public void handleIntent(Intent intent) {
        // A missing status extra gives -1, which matches no case, so only the subscribe broadcast
        // below goes out.
        int status = intent.getIntExtra("status", -1);
        // The subscribe broadcast is sent for every status, before the switch.
        endPage.sendSubscribeBroadcast(endPage.hostActivity);
        switch (status) {
        case 2:
            endPage.logDebug("bookdownload STATUS_FIRST_PACKAGE_DOWNLOAD_PROGRESS");
            int progress = intent.getIntExtra("progress", 0);
            long bitPerSec = intent.getLongExtra("bitPerSec", 0);
            // Speed and sizes are shown in whole KB by integer division. For example, 5000 bytes/s
            // gives "4KB/S", and complete 3000 of totalSize 10240 gives "2/10KB".
            String speed = bitPerSec / 1024 + "KB/S";
            String bookName = intent.getStringExtra("msg");
            long complete = intent.getLongExtra("complete", 0);
            long totalSize = intent.getLongExtra("totalSize", 0);
            String size = (complete / 1024 + "/") + (totalSize / 1024)
                    + "KB";
            endPage.hostActivity.showDownloadProgress(bookName, progress, speed,
                    size, bookId);
            break;
        case 0:
            endPage.logDebug("bookdownload STATUS_FIRST_PACKAGE_DOWNLOAD_SUCCESS");

            endPage.hostActivity.dismissProgressDialog();

            // The reader is opened before the cache entry is removed and the page closed.
            // openReader finishes the host activity only when the book has a chapter list.
            endPage.openBookById(bookId, cmChapterId);
            endPage.hostActivity.fragmentCache.remove(bookId);
            
            endPage.closePage();

            // 通知书架增加了一本书
            ShelfUtils.notifyShelfRefresh(endPage.hostActivity, true);
            break;
        case 1:
            endPage.logDebug("bookdownload STATUS_FIRST_PACKAGE_DOWNLOAD_FAIL");
            endPage.hostActivity.dismissProgressDialog();
            endPage.hostActivity.showFailDialog(bookId);
            break;
        case 11:
            endPage.logDebug("bookdownload STATUS_CANCEL_DOWNLOAD");
            endPage.hostActivity.dismissProgressDialog();
            break;
        case 13:
            endPage.logDebug("bookdownload STATUS_RETRY_DOWNLOAD");
            Bundle bundle = new Bundle();
            bundle.putString("bookid", bookId);
            bundle.putString("cmBookId", book.cmBookId);
            // The retry takes cmChapterId from the stored book rather than from the constructor's
            // cmChapterId argument; downloadBook passes the same value for both.
            bundle.putString("cmChapterId", book.cmChapterId);
            bundle.putInt("order", 0);
            bundle.putString("chapterid", chapterId);
            bundle.putBoolean("isDownloadAllChapter", false);
            bundle.putInt("work_dir", 0);

            Intent intent_download = new Intent(endPage.hostActivity,
                    cn.velvinor.cmreadbookdownload.CMBookDownloadService.class);
            intent_download.putExtras(bundle);
            endPage.hostActivity.startService(intent_download);
            // Restarting the service shows the progress dialog again for the same book id.
            endPage.hostActivity.showProgressDialog(bookId);
            break;
        }
    }

}
