/*
 * Reacts to status intents from the book download service for one book and chapter, and drives the
 * owning activity's dialogs and the shelf. The owner's context must be an IydBaseActivity, because
 * every branch casts it. Success opens the book and refreshes the shelf, failure replaces the
 * progress dialog with a failure dialog, and progress updates the dialog with kilobyte figures. A
 * retry status restarts BookDownloadService with the same ids. BookActionListener.getWorkDir()
 * picks the shelf to refresh: 1 goes to MemberUtil, anything else to ShelfUtils.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.IntentCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.ui.member.MemberUtil;
import cn.velvinor.ui.shelf.ShelfUtils;

class BookChapterDownloadCallback implements IntentCallback {
    final BookActionListener owner;
    final String bookId;
    final String chapterId;

    BookChapterDownloadCallback(BookActionListener someBookActionListener,
                                String bookId,
                                String chapterId) {
        owner = someBookActionListener;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override
    public void handleIntent(Intent intent) {
        Bundle bundle;

        // A missing status extra reads as -1, which matches no case, so that intent is ignored;
        // statuses other than 0, 1, 2, 11 and 13 are ignored the same way.
        switch (intent.getIntExtra("status", -1)) {
            case 0:
                ((IydBaseActivity) owner.mContext).dismissProgressDialog();
                // The book opens with no chapter id, and the reader gets the same work dir that
                // picks the shelf below.
                new BookReader(owner.mContext, BookActionListener.getWorkDir())
                        .openBook(bookId, null, false);
                if (BookActionListener.getWorkDir() == 1) {
                    MemberUtil
                            .notifyShelfRefresh(owner.mContext, false);
                } else {
                    ShelfUtils.notifyShelfRefresh(owner.mContext, false);
                }
                break;
            case 1:
                ((IydBaseActivity) owner.mContext).dismissProgressDialog();
                ((IydBaseActivity) owner.mContext).showFailDialog(bookId);
                break;
            case 2:
                String processInfo;
                // Byte counts become whole kilobytes by integer division, so 2,621,440 bytes shows
                // as 2560 and anything under 1024 shows as 0.
                long totalSize = intent
                        .getLongExtra("totalSize", 0) / 1024;
                int progress = intent.getIntExtra("progress", 0);
                long completeSize = intent.getLongExtra("complete", 0) / 1024;
                long bitPerSec = intent.getLongExtra("bitPerSec", 0) / 1024;
                String speedText = bitPerSec + "KB/S";
                String bookIntro = intent.getStringExtra("msg");
                // Example: complete 1,048,576 and total 2,097,152 give "1024/2048KB", and a speed
                // extra of 51,200 gives "50KB/S".
                processInfo = completeSize + "/" + totalSize + "KB";
                ((IydBaseActivity) owner.mContext).showDownloadProgress(bookIntro, progress,
                        speedText, processInfo, bookId);
                if (BookActionListener.getWorkDir() == 1) {
                    MemberUtil
                            .notifyShelfRefresh(owner.mContext, false);
                } else {
                    ShelfUtils.notifyShelfRefresh(owner.mContext, false);
                }
                break;
            case 11:
                ((IydBaseActivity) owner.mContext).dismissProgressDialog();
                break;
            // The retry rebuilds the request from the fields captured at construction, so it
            // targets the same book and chapter as the first attempt, with packorder "0" and book
            // info requested.
            case 13:
                bundle = new Bundle();
                bundle.putString("bookid", bookId);
                bundle.putString("packorder", "0");
                bundle.putString("chapterid", chapterId);
                bundle.putBoolean("getbookinfo", true);
                // 设置存储目录
                bundle.putInt("work_dir", BookActionListener.getWorkDir());
                bundle.putBoolean("isDownloadCurChapter", false);
                Intent retryIntent = new Intent(owner.mContext,
                        BookDownloadService.class);
                // 设置参数
                retryIntent.putExtras(bundle);
                owner.mContext.startService(retryIntent);
                ((IydBaseActivity) owner.mContext).showProgressDialog(bookId);
                break;
        }
    }
}
