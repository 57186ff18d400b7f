/*
 * Handles status intents from the chapter download service for a single chapter, keyed by the int
 * extra "status". Each status does one thing: it fails, shows progress, closes the dialog,
 * finishes or retries. downloadChapter registers this object in the activity's fragmentCache under
 * the book id, and the success branch removes it. The UI work all goes through the owner's
 * context, so that context must be an IydBaseActivity.
 */
package cn.velvinor.bookcity;

import android.content.Intent;
import android.os.Bundle;

import cn.velvinor.app.IntentCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.ui.shelf.ShelfUtils;

class ChapterDownloadCallback implements IntentCallback {
    final ChapterListAdapter2 owner;
    final ChapterItem2 chapter;

    ChapterDownloadCallback(ChapterListAdapter2 owner, ChapterItem2 chapter) {
        this.owner = owner;
        this.chapter = chapter;
    }

    @Override
    public void handleIntent(Intent intent) {
            ChapterListAdapter2.logDebug("CmChpaterListAdapter BookDownLoad: doAction");
            // An intent with no "status" extra reads as -1 and falls to default, which does
            // nothing.
            switch (intent.getIntExtra("status", -1)) {
                case 1:
                    ((IydBaseActivity) owner.mContext).dismissProgressDialog();
                    ((IydBaseActivity) owner.mContext).showFailDialog(owner.bookId);
                    return;
                case 2:
                    int progress = intent.getIntExtra("progress", 0);
                    long bitPerSec = intent.getLongExtra("bitPerSec", 0L);
                    // Byte counts become KB by integer division. For example, complete 5120 and
                    // totalSize 10240 give "5/10KB". A speed of 3000 gives "2KB/S" because the
                    // remainder is dropped.
                    bitPerSec /= 1024L;
                    String bitPerSecText = bitPerSec + "KB/S";
                    String msg = intent.getStringExtra("msg");
                    long curSize = intent.getLongExtra("complete", 0L);
                    curSize /= 1024L;
                    long totalSize = intent.getLongExtra("totalSize", 0L);
                    totalSize /= 1024L;
                    String curSizeText = curSize + "/" + totalSize + "KB";
                    ((IydBaseActivity) owner.mContext).showDownloadProgress(
                            msg, progress, bitPerSecText, curSizeText, owner.bookId);
                    break;
                case 11:
                    ((IydBaseActivity) owner.mContext).dismissProgressDialog();
                    break;
                // On success the list is refreshed first, even when bookInfo is null. rebuildItems
                // resets every cached download state, so the new chapter now draws as downloaded.
                // The reader view reloads its chapter files and redraws.
                case 0:
                    if (owner.adapter != null) {
                        owner.adapter.rebuildItems();
                    }
                    if (owner.bookView != null) {
                        owner.bookView.reloadChapterList();
                        owner.bookView.setNeedRedraw(true);
                        owner.bookView.invalidate();
                    }
                    // Without bookInfo the method stops here. The dialog is not dismissed, and the
                    // steps below (broadcast, read check, cache removal, shelf refresh) do not
                    // run.
                    if (owner.bookInfo == null) {
                        return;
                    }
                    try {
                        ChapterListAdapter2.logDebug("CmChpaterListAdapter BookDownLoad: mBookid = "
                                + owner.bookId + "cmChpterId" + chapter.cmChapterId);
                        ((IydBaseActivity) owner.mContext).dismissProgressDialog();
                        owner.sendSubscribeBroadcast(owner.mContext);
                        new BookReader(owner.mContext, 0)
                                .finishIfChapterRead(owner.bookId, chapter.cmChapterId);
                        ((IydBaseActivity) owner.mContext).fragmentCache.remove(owner.bookId);
                        ShelfUtils.notifyShelfRefresh(owner.mContext, true);
                    } catch (Exception e) {
                        ChapterListAdapter2.logDebug("CmChpaterListAdapter BookDownLoad: e = " + e);
                        e.printStackTrace();
                    }
                    return;
                // Starts the download again with the same chapter ids, adds the owner's workDir,
                // and shows the progress dialog again. This callback stays registered for the
                // retried run.
                case 13:
                    Bundle bundle = new Bundle();
                    bundle.putString("bookId", chapter.bookId);
                    bundle.putString("chapterId", chapter.chapterId);
                    bundle.putString("cmBookId", chapter.cmBookId);
                    bundle.putString("cmChapterId", chapter.cmChapterId);
                    bundle.putBoolean("isDownloadAllChapter", false);
                    bundle.putInt("work_dir", owner.workDir);
                    Intent serviceIntent = new Intent();
                    serviceIntent.putExtras(bundle);
                    serviceIntent.setClass(owner.mContext, CMBookDownloadService.class);
                    owner.mContext.startService(serviceIntent);
                    ((IydBaseActivity) owner.mContext).showProgressDialog(owner.bookId);
                    return;
                default:
                    break;
            }

    }
}
