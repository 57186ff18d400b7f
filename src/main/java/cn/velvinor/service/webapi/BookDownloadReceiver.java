/*
 * Turns status intents from the book download service into UI actions for one book and chapter.
 * Status 0 opens the book and drops its cached fragment, 1 shows a failure dialog, 2 updates the
 * progress display, 11 only closes the dialog, and 13 restarts the download. Every UI call casts
 * the handler's context to IydBaseActivity, so that context must be one.
 */
package cn.velvinor.service.webapi;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.IntentCallback;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.service.book.BookReader;

class BookDownloadReceiver implements IntentCallback {
    final String ref;
    final JsBridgeHandler service;
    final String bookId;
    final String chapterId;

    BookDownloadReceiver(JsBridgeHandler jsBridgeHandler, String bookId, String chapterId, String ref) {
        this.service = jsBridgeHandler;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.ref = ref;
    }

    @Override
    public void handleIntent(Intent intent) {
        // A missing status reads as -1, and it and any other unlisted value reach the empty
        // default and are ignored.
        switch (intent.getIntExtra("status", -1)) {
            case 0:
                ((IydBaseActivity) this.service.mContext).dismissProgressDialog();
                new BookReader(this.service.mContext, this.service.getSyncMode()).openBook(this.bookId, this.chapterId, false);
                ((IydBaseActivity) this.service.mContext).fragmentCache.remove(this.bookId);
                break;
            case 1:
                ((IydBaseActivity) this.service.mContext).dismissProgressDialog();
                ((IydBaseActivity) this.service.mContext).showFailDialog(this.bookId);
                break;
            case 2:
                ((IydBaseActivity) this.service.mContext).showDownloadProgress(intent.getStringExtra("msg"), intent.getIntExtra("progress", 0), (intent.getLongExtra("bitPerSec", 0) / 1024) + "KB/S", (intent.getLongExtra("complete", 0) / 1024) + "/" + (intent.getLongExtra("totalSize", 0) / 1024) + "KB", this.bookId);
                break;
            case 11:
                ((IydBaseActivity) this.service.mContext).dismissProgressDialog();
                break;
            case 13:
                // The retry sends the same book, chapter, ref and sync mode back to
                // BookDownloadService, with packorder "0" and getbookinfo true, then shows the
                // progress dialog again.
                Bundle bundle = new Bundle();
                bundle.putString("bookid", this.bookId);
                bundle.putString("packorder", "0");
                bundle.putString("chapterid", this.chapterId);
                bundle.putString("ref", this.ref);
                bundle.putBoolean("getbookinfo", true);
                bundle.putInt("work_dir", this.service.getSyncMode());
                Intent retryIntent = new Intent(this.service.mContext, BookDownloadService.class);
                retryIntent.putExtras(bundle);
                this.service.mContext.startService(retryIntent);
                ((IydBaseActivity) this.service.mContext).showProgressDialog(this.bookId);
                break;
            default:
        }
    }
}
