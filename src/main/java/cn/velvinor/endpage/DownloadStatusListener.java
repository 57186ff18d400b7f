/*
 * Reacts to download status intents for the catalog's current book. Status 1 shows a cancel toast
 * naming the book and closes the activity's progress dialog. Status 4 drops the book from the
 * activity's fragment cache, adds the downloaded book to the shelf, notifies the current combined
 * shelf view if there is one, stores the download id, asks for a shelf refresh and shows an added
 * toast. Any other status, including a missing one read as -1, does nothing; the context is cast
 * to IydBaseActivity, so it must be one.
 */
package cn.velvinor.endpage;

import android.content.Intent;
import android.widget.Toast;

import cn.velvinor.app.IntentCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.format.FormatUtils;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.member.MemberUtil;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfUtils;

class DownloadStatusListener implements IntentCallback {
    final CatalogView catalogView;

    DownloadStatusListener(CatalogView catalogView) {
        this.catalogView = catalogView;
    }

    @Override
    public void handleIntent(Intent intent) {
        int status = intent.getIntExtra("status", -1);
        // Loaded by id only for the book name in the toasts; when null, the toast is skipped but
        // the dialog is still dismissed.
        BookInfo bookInfo = this.catalogView.loadBookInfo(this.catalogView.bookId);
        switch (status) {
            case 1:
                if (bookInfo != null) {
                    CustomToast.makeText(FormatUtils.stringSprintf(this.catalogView.context.getString(R.string.err_catalog_canceldownload), bookInfo.name), Toast.LENGTH_SHORT).show();
                }
                ((IydBaseActivity) this.catalogView.context).dismissProgressDialog();
                break;
            case 4:
                // The book placed on the shelf is the one carried in the intent, not the locally
                // loaded one.
                BookInfo dlBook = (BookInfo) intent.getSerializableExtra("bookInfo");
                ((IydBaseActivity) this.catalogView.context).fragmentCache.remove(this.catalogView.bookId);
                MemberUtil.addBookToShelf(dlBook);
                if (ComBinedBookShelfView.current2 != null) {
                    ComBinedBookShelfView.current2.notifyDownload(this.catalogView.bookId);
                }
                long downloadId = intent.getLongExtra("downloadId", -1);
                // A missing extra reads as -1 and is not saved.
                if (downloadId != -1) {
                    ShelfUtils.saveDownloadId(this.catalogView.context, this.catalogView.bookId, downloadId);
                }
                ShelfUtils.notifyShelfRefresh(this.catalogView.context, true);
                if (bookInfo != null) {
                    CustomToast.makeText(FormatUtils.stringSprintf(this.catalogView.context.getString(R.string.err_catalog_adddownload), bookInfo.name), Toast.LENGTH_SHORT).show();
                }
                ((IydBaseActivity) this.catalogView.context).dismissProgressDialog();
                break;
            default:
                break;
        }
    }
}
