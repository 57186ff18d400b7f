/*
 * Handles status intents for a whole-book download through CMBookDownloadService, registered by
 * downloadAllChaptersCm under the plain book id. Each intent first loads the book's shelf record
 * and sends the subscribe broadcast. Failure or cancel then dismisses the dialog and clears both
 * per-book flags that downloadAllChaptersCm checks before starting. Start records the book, its id
 * mapping and its download id on the shelf.
 */
package cn.velvinor.service.webapi.bridge;

import android.content.Intent;
import android.widget.Toast;

import cn.velvinor.app.IntentCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.SortItem;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.format.FormatUtils;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.shelf.ShelfUtils;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.user.UserPrefs;
import com.velvinor.reader.book706741.R;

class CmDownloadListener implements IntentCallback {
    final DownloadBridge bridge;
    final String bookId;
    final String cmBookId;

    CmDownloadListener(DownloadBridge downloadBridge, String bookId, String cmBookId) {
        this.bridge = downloadBridge;
        this.bookId = bookId;
        this.cmBookId = cmBookId;
    }

    @Override
    public void handleIntent(Intent intent) {
        int status = intent.getIntExtra("status", -1);
        // Both calls run for every intent, including statuses that fall to the default branch.
        // bookInfo is null when no shelf row exists, and only the failure toast uses it.
        BookInfo bookInfo = this.bridge.loadBookInfo(this.bookId);
        this.bridge.sendSubscribeBroadcast(this.bridge.mContext);
        switch (status) {
            case 1:
                DownloadBridge.logDebug("cmDownloadAllChapter: BookDownLoadUtil.STATUS_FIRST_PACKAGE_DOWNLOAD_FAIL");
                if (bookInfo != null) {
                    CustomToast.makeText(this.bridge.mContext, FormatUtils.stringSprintf(this.bridge.mContext.getString(R.string.str_download_fail), bookInfo.name), Toast.LENGTH_SHORT).show();
                }
                ((IydBaseActivity) this.bridge.mContext).dismissProgressDialog();
                // Clearing both flags lets a later request for this book pass the checks in
                // downloadAllChaptersCm instead of being refused.
                BookDownLoadUtil.setFlag(this.bookId, false);
                BookDownLoadUtil.putBoolValue(this.bookId, false);
                return;
            case 4:
                DownloadBridge.logDebug("cmDownloadAllChapter: BookDownLoadUtil.STATUS_FIRST_PACKAGE_DOWNLOAD_START");
                BookInfo b = (BookInfo) intent.getSerializableExtra("bookInfo");
                ((IydBaseActivity) this.bridge.mContext).fragmentCache.remove(this.bookId);
                ShelfUtils.addPurchasedBook(b);
                BookDao bookDao = new BookDao();
                SortItem sortItem = new SortItem();
                // The mapping stores the plain id in url and the other id in title. It is inserted
                // only when the current user has no resource for this book yet, so repeated start
                // intents add no duplicate.
                sortItem.url = this.bookId;
                sortItem.title = this.cmBookId;
                if (bookDao.getCMReaderListResource(this.bridge.mContext, this.bookId, UserPrefs.getUSER()) == null) {
                    bookDao.insertCmBookMapping(this.bridge.mContext, sortItem);
                }
                if (ComBinedBookShelfView.current2 != null) {
                    ComBinedBookShelfView.current2.notifyDownload(this.bookId);
                }
                // -1 is the default when the intent carries no downloadId, and then no id is
                // saved.
                long newDownloadId = intent.getLongExtra("downloadId", -1);
                if (newDownloadId != -1) {
                    ShelfUtils.saveDownloadId(this.bridge.mContext, this.bookId, newDownloadId);
                }
                ShelfUtils.notifyShelfRefresh(this.bridge.mContext, true);
                if (b != null) {
                    CustomToast.makeTextFromRes(R.string.str_cur_download_start, Toast.LENGTH_LONG).show();
                }
                ((IydBaseActivity) this.bridge.mContext).dismissProgressDialog();
                return;
            case 11:
                DownloadBridge.logDebug("cmDownloadAllChapter: STATUS_CANCEL_DOWNLOAD");
                ((IydBaseActivity) this.bridge.mContext).dismissProgressDialog();
                BookDownLoadUtil.setFlag(this.bookId, false);
                BookDownLoadUtil.putBoolValue(this.bookId, false);
                return;
            default:
                return;
        }
    }
}
