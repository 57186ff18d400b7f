/*
 * Reacts to status intents for a single-chapter download started by startBookDownload, keyed by
 * the book and chapter it was built with. The status extra picks the branch: success opens the
 * book at that chapter, failure shows a dialog, progress updates the dialog, and status 13 starts
 * the same service request again. A missing status reads as -1 and does nothing.
 */
package cn.velvinor.service.webapi.bridge;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.IntentCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.book.BookReader;

class ChapterDownloadListener implements IntentCallback {
    final DownloadBridge bridge;
    final String bookId;
    final String chapterId;

    ChapterDownloadListener(DownloadBridge downloadBridge, String bookId, String chapterId) {
        this.bridge = downloadBridge;
        this.bookId = bookId;
        this.chapterId = chapterId;
    }

    @Override
    public void handleIntent(Intent intent) {
        int status = intent.getIntExtra("status", -1);
        switch (status) {
            case 0:
                this.bridge.mWebView.reload();
                ((IydBaseActivity) this.bridge.mContext).dismissProgressDialog();
                // getWorkDir is read again here, giving 1 for a subscribed user and 0 otherwise.
                new BookReader(this.bridge.mContext, this.bridge.getWorkDir()).openBook(this.bookId, this.chapterId, false);
                ((IydBaseActivity) this.bridge.mContext).fragmentCache.remove(this.bookId);
                return;
            case 1:
                ((IydBaseActivity) this.bridge.mContext).dismissProgressDialog();
                ((IydBaseActivity) this.bridge.mContext).showFailDialog(this.bookId);
                return;
            case 2:
                int progress = intent.getIntExtra("progress", 0);
                // Sizes use integer division by 1024: bitPerSec 204800 shows as 200KB/S, and
                // complete 512000 with totalSize 1048576 shows as 500/1024KB.
                long bitPerSec = intent.getLongExtra("bitPerSec", 0) / 1024;
                String title = intent.getStringExtra("msg");
                ((IydBaseActivity) this.bridge.mContext).showDownloadProgress(title, progress, bitPerSec + "KB/S", (intent.getLongExtra("complete", 0) / 1024) + "/" + (intent.getLongExtra("totalSize", 0) / 1024) + "KB", this.bookId);
                return;
            case 11:
                ((IydBaseActivity) this.bridge.mContext).dismissProgressDialog();
                return;
            case 13:
                // Builds the same bundle as startBookDownload, so the retry asks the service for
                // the same book and chapter and shows the progress dialog again.
                Bundle mBundle = new Bundle();
                mBundle.putString("bookid", this.bookId);
                mBundle.putString("packorder", "0");
                mBundle.putString("chapterid", this.chapterId);
                mBundle.putString("confirmMode", "confirm");
                mBundle.putBoolean("getbookinfo", true);
                mBundle.putInt("work_dir", this.bridge.getWorkDir());
                Intent mIntent = new Intent(this.bridge.mContext, BookDownloadService.class);
                mIntent.putExtras(mBundle);
                this.bridge.mContext.startService(mIntent);
                ((IydBaseActivity) this.bridge.mContext).showProgressDialog(this.bookId);
                return;
            default:
                return;
        }
    }
}
