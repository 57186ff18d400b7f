/*
 * Handles status intents from CMBookDownloadService for a book that has both a local id pair and a
 * cm id pair, and drives the owning activity's dialogs. Every intent, whatever its status, first
 * reports to the owner through onDownloadStatus, and only then does the switch run. Success opens
 * the book with work dir 0 and refreshes the shelf with true. Failure shows the failure dialog,
 * progress updates the dialog without touching the shelf, and retry restarts CMBookDownloadService
 * with all four ids. The work dir is fixed at 0 and is never read from
 * BookActionListener.getWorkDir().
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.IntentCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.ui.shelf.ShelfUtils;

class CmPackageDownloadCallback implements IntentCallback {
    final BookActionListener owner;
    final String bookId;
    final String chapterId;
    final String cmBookId;
    final String cmChapterId;

    CmPackageDownloadCallback(BookActionListener someBookActionListener,
                              String bookId,
                              String chapterId,
                              String cmBookId,
                              String cmChapterId
           ) {
        owner = someBookActionListener;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.cmBookId = cmBookId;
        this.cmChapterId = cmChapterId;
    }

    @Override
    public void handleIntent(Intent intent) {
        // Only the retry branch fills this bundle; every other branch leaves it null.
        Bundle bundle = null;

        int downloadStatus =
                intent.getIntExtra("status", -1);
        // This runs before the status is examined, so it also runs for -1 and for any status the
        // switch does not handle.
        owner.onDownloadStatus(owner.mContext);

        switch (downloadStatus) {
            case 0:
                // 下载成功
                BookActionListener.log("obleTecLastChapter: STATUS_FIRST_PACKAGE_DOWNLOAD_SUCCESS");
                ((IydBaseActivity) owner.mContext).dismissProgressDialog();
                // Work dir 0 is passed directly, the same value the retry request sends as
                // work_dir.
                new BookReader(owner.mContext, 0)
                        .openBook(bookId, null, false);
                ShelfUtils.notifyShelfRefresh(owner.mContext, true);
                break;
            case 1:
                // 下载失败
                BookActionListener.log("obleTecLastChapter: STATUS_FIRST_PACKAGE_DOWNLOAD_FAIL");
                ((IydBaseActivity) owner.mContext).dismissProgressDialog();
                ((IydBaseActivity) owner.mContext).showFailDialog(bookId);
                break;
            case 2:
                // 下载中
                BookActionListener.log("obleTecLastChapter: STATUS_FIRST_PACKAGE_DOWNLOAD_PROGRESS");
                // The extras are converted to kilobytes by integer division; for example, complete
                // 512,000 and total 1,024,000 give "500/1000KB".
                long totalSize = intent
                        .getLongExtra("totalSize", 0) / 1024;
                int progress = intent.getIntExtra("progress", 0);
                long completeSize = intent.getLongExtra("complete", 0) / 1024;
                long bitPerSec = intent.getLongExtra("bitPerSec", 0) / 1024;
                String speedText = bitPerSec + "KB/S";
                String bookIntro = intent.getStringExtra("msg");
                String processInfo = completeSize + "/" + totalSize + "KB";
                ((IydBaseActivity) owner.mContext)
                        .showDownloadProgress(bookIntro, progress, speedText, processInfo, bookId);
                break;
            case 11:
                BookActionListener.log("obleTecLastChapter: STATUS_CANCEL_DOWNLOAD");
                ((IydBaseActivity) owner.mContext).dismissProgressDialog();
                break;
            case 13:
                // 重试
                BookActionListener.log("cmChapterRead: STATUS_RETRY_DOWNLOAD");
                bundle = new Bundle();
                // These keys are camelCase (bookId, chapterId), unlike the lowercase bookid and
                // chapterid that the other callbacks send to BookDownloadService.
                bundle.putString("bookId", bookId);
                bundle.putString("chapterId", chapterId);
                bundle.putString("cmBookId", cmBookId);
                bundle.putString("cmChapterId", cmChapterId);
                bundle.putBoolean("isDownloadAllChapter", false);
                bundle.putBoolean("getbookinfo", true);
                bundle.putInt("work_dir", 0);
                bundle.putBoolean("isDownloadCurChapter", false);
                // The incoming intent is not needed once its status has been read, so the
                // parameter variable is reused for the new service request.
                intent = new Intent(owner.mContext, CMBookDownloadService.class);
                // 设置参数
                intent.putExtras(bundle);
                owner.mContext.startService(intent);
                ((IydBaseActivity) owner.mContext).showProgressDialog(bookId);
                break;
        }

    }
}
