/*
 * Handles download service status intents for a whole book package, like the single-chapter
 * callback, but it also shares a map of pending downloads with its caller and adds a bookmark on
 * success. The callback removes its book's entry from the map when the download ends in success,
 * failure or status 11, and leaves it in place during progress, id saving and retry. Success opens
 * the book at the stored chapter and refreshes the shelf with true, while progress intents refresh
 * with false. Statuses 4 and 14 only record the download manager id for the book.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.IntentCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.ui.shelf.ShelfUtils;

import java.util.HashMap;

class BookPackageDownloadCallback implements IntentCallback {
    final BookActionListener owner;
    /**
     * A raw map keyed by book id, shared with the caller; this class only ever calls
     * remove(bookId) on it, so adding entries is left to whoever created the map.
     */
    final HashMap pendingDownloads;
    final String bookId;
    final String chapterId;

    BookPackageDownloadCallback(BookActionListener someBookActionListener,
                                String bookId,
                                HashMap pendingDownloads,
                                String chapterId) {
        owner = someBookActionListener;
        this.bookId = bookId;
        this.pendingDownloads = pendingDownloads;
        this.chapterId = chapterId;
    }

    @Override
    public void handleIntent(Intent intent) {
        switch (intent.getIntExtra("status", -1)) {
            case 0:
                pendingDownloads.remove(bookId);
                ((IydBaseActivity) owner.mContext).dismissProgressDialog();
                // A null or empty id gets no bookmark, but the book is still opened with it below.
                if (bookId != null && !bookId.equals("")) {
                    owner.bookmarkHelper.addBookmarkFlagged(bookId);
                }
                new BookReader(owner.mContext, BookActionListener.getWorkDir()).openBook(bookId, chapterId, false);
                ShelfUtils.notifyShelfRefresh(owner.mContext, true);
                break;
            case 1:
                pendingDownloads.remove(bookId);
                ((IydBaseActivity) owner.mContext).dismissProgressDialog();
                ((IydBaseActivity) owner.mContext).showFailDialog(bookId);
                break;
            case 2:
                long totalSize = intent
                        .getLongExtra("totalSize", 0) / 1024;
                int progress = intent.getIntExtra("progress", 0);
                long completeSize = intent.getLongExtra(
                        "complete", 0) / 1024;
                long bitPerSec = intent.getLongExtra("bitPerSec", 0) / 1024;
                String speedText = bitPerSec + "KB/S";
                String bookIntro = intent.getStringExtra("msg");
                String processInfo = completeSize + "/" + totalSize + "KB";
                ((IydBaseActivity) owner.mContext).showDownloadProgress(bookIntro, progress,
                        speedText, processInfo, bookId);
                ShelfUtils.notifyShelfRefresh(owner.mContext, false);
                break;
            case 4:
            case 14:
                // -1 is the default when the intent carries no downloadId, so only a real id is
                // saved against the book; the pending map entry is kept.
                long gongdouDownloadId = intent.getLongExtra(
                        "downloadId", -1);
                if (gongdouDownloadId != -1) {
                    ShelfUtils.saveDownloadId(owner.mContext, bookId, gongdouDownloadId);
                }
                break;
            case 11:
                pendingDownloads.remove(bookId);
                ((IydBaseActivity) owner.mContext).dismissProgressDialog();
                break;
            // Unlike the single-chapter retry, this request also sets bookmark to true and leaves
            // isDownloadCurChapter unset; its other keys match.
            case 13:
                Bundle retryBookChapter = new Bundle();
                retryBookChapter.putString("bookid", bookId);
                retryBookChapter.putString("packorder", "0");
                retryBookChapter.putString("chapterid", chapterId);
                retryBookChapter.putBoolean("getbookinfo", true);
                retryBookChapter.putBoolean("bookmark", true);
                retryBookChapter.putInt("work_dir", BookActionListener.getWorkDir());
                Intent retryBookIntent = new Intent(owner.mContext, BookDownloadService.class);
                retryBookIntent.putExtras(retryBookChapter);
                owner.mContext.startService(retryBookIntent);
                ((IydBaseActivity) owner.mContext).showProgressDialog(bookId);
                break;
        }
    }
}
