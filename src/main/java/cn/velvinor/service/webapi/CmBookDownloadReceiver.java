/*
 * Handles status intents from the CM book download service for one chapter read. It mirrors the
 * plain receiver but also sends a subscribe broadcast on the success, failure and cancel statuses,
 * and on success it refreshes the shelf. On success it calls finishIfChapterRead instead of
 * opening the book. A retry rebuilds the request for CMBookDownloadService from the fields saved
 * at construction.
 */
package cn.velvinor.service.webapi;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.IntentCallback;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.ui.shelf.ShelfUtils;

class CmBookDownloadReceiver implements IntentCallback {
    final String bookId;
    final String chapterId;
    final String cmBookId;
    final String cmChapterId;
    final String ref;
    final JsBridgeHandler service;
    final int order;

    /**
     * The constructor takes cmChapterId before chapterId, which is the reverse of the field order,
     * so callers must pass the arguments in this order.
     */
    CmBookDownloadReceiver(JsBridgeHandler jsBridgeHandler, String bookId, String cmChapterId, String chapterId, String cmBookId, int order, String ref) {
        this.service = jsBridgeHandler;
        this.bookId = bookId;
        this.cmChapterId = cmChapterId;
        this.chapterId = chapterId;
        this.cmBookId = cmBookId;
        this.order = order;
        this.ref = ref;
    }

    @Override
    public void handleIntent(Intent intent) {
        switch (intent.getIntExtra("status", -1)) {
            case 0:
                JsBridgeHandler.logDebug("cmChapterRead: STATUS_FIRST_PACKAGE_DOWNLOAD_SUCCESS");
                ((IydBaseActivity) this.service.mContext).dismissProgressDialog();
                // The subscribe broadcast goes out before the reader step, and only on statuses 0,
                // 1 and 11. Progress updates and retries do not send it.
                this.service.sendSubscribeBroadcast(this.service.mContext);
                // BookReader is built with a fixed mode of 0 rather than the handler's sync mode,
                // and it is keyed by cmChapterId, not chapterId.
                new BookReader(this.service.mContext, 0).finishIfChapterRead(this.bookId, this.cmChapterId);
                ((IydBaseActivity) this.service.mContext).fragmentCache.remove(this.bookId);
                ShelfUtils.notifyShelfRefresh(this.service.mContext, true);
                break;
            case 1:
                JsBridgeHandler.logDebug("cmChapterRead: STATUS_FIRST_PACKAGE_DOWNLOAD_FAIL");
                ((IydBaseActivity) this.service.mContext).dismissProgressDialog();
                this.service.sendSubscribeBroadcast(this.service.mContext);
                ((IydBaseActivity) this.service.mContext).showFailDialog(this.bookId);
                break;
            case 2:
                JsBridgeHandler.logDebug("cmChapterRead: STATUS_FIRST_PACKAGE_DOWNLOAD_PROGRESS");
                ((IydBaseActivity) this.service.mContext).showDownloadProgress(intent.getStringExtra("msg"), intent.getIntExtra("progress", 0), (intent.getLongExtra("bitPerSec", 0) / 1024) + "KB/S", (intent.getLongExtra("complete", 0) / 1024) + "/" + (intent.getLongExtra("totalSize", 0) / 1024) + "KB", this.bookId);
                break;
            case 11:
                JsBridgeHandler.logDebug("cmChapterRead: STATUS_CANCEL_DOWNLOAD");
                ((IydBaseActivity) this.service.mContext).dismissProgressDialog();
                this.service.sendSubscribeBroadcast(this.service.mContext);
                break;
            case 13:
                JsBridgeHandler.logDebug("cmChapterRead: STATUS_RETRY_DOWNLOAD");
                // The keys here are camelCase and differ from the plain receiver's lowercase keys,
                // so the service must read these exact names. isDownloadAllChapter false asks for
                // a single chapter, and the ordering number from construction is passed through
                // unchanged.
                Bundle bundle = new Bundle();
                bundle.putString("bookId", this.bookId);
                bundle.putString("chapterId", this.chapterId);
                bundle.putString("cmBookId", this.cmBookId);
                bundle.putInt("order", this.order);
                bundle.putString("ref", this.ref);
                bundle.putString("cmChapterId", this.cmChapterId);
                bundle.putBoolean("isDownloadAllChapter", false);
                Intent retryIntent = new Intent(this.service.mContext, CMBookDownloadService.class);
                retryIntent.putExtras(bundle);
                this.service.mContext.startService(retryIntent);
                ((IydBaseActivity) this.service.mContext).showProgressDialog(this.bookId);
                break;
            default:
        }
    }
}
