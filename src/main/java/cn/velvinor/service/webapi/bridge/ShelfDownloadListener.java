/*
 * Handles status intents for the whole-book download that downloadAllChapters starts, registered
 * under the book id in fragmentCache. Each intent first loads the shelf record for the id. Status
 * 1 closes the dialog and, when a record exists, toasts the failure with the book name. Status 4
 * adds the book to the shelf, saves its download id and refreshes the shelf, and every other
 * status is ignored.
 */
package cn.velvinor.service.webapi.bridge;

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
import com.velvinor.reader.book706741.R;

class ShelfDownloadListener implements IntentCallback {
    final DownloadBridge bridge;
    final String bookId;

    ShelfDownloadListener(DownloadBridge downloadBridge, String str) {
        this.bridge = downloadBridge;
        this.bookId = str;
    }

    @Override
    public void handleIntent(Intent intent) {
        int status = intent.getIntExtra("status", -1);
        // Loaded on every intent, even those ending in the default branch; null when no shelf row
        // exists.
        BookInfo bookInfo = this.bridge.loadBookInfo(this.bookId);
        switch (status) {
            case 1:
                if (bookInfo != null) {
                    CustomToast.makeText(FormatUtils.stringSprintf(this.bridge.mContext.getString(R.string.str_download_fail), bookInfo.name), Toast.LENGTH_SHORT).show();
                }
                ((IydBaseActivity) this.bridge.mContext).dismissProgressDialog();
                return;
            case 4:
                BookInfo b = (BookInfo) intent.getSerializableExtra("bookInfo");
                ((IydBaseActivity) this.bridge.mContext).fragmentCache.remove(this.bookId);
                MemberUtil.addBookToShelf(b);
                if (ComBinedBookShelfView.current2 != null) {
                    ComBinedBookShelfView.current2.notifyDownload(this.bookId);
                }
                long newDownloadId = intent.getLongExtra("downloadId", -1);
                if (newDownloadId != -1) {
                    ShelfUtils.saveDownloadId(this.bridge.mContext, this.bookId, newDownloadId);
                }
                ShelfUtils.notifyShelfRefresh(this.bridge.mContext, true);
                // The start toast uses the name from the intent's bookInfo and is skipped when
                // that extra is missing.
                if (b != null) {
                    CustomToast.makeText(FormatUtils.stringSprintf(this.bridge.mContext.getString(R.string.str_download_start), b.name), Toast.LENGTH_SHORT).show();
                }
                ((IydBaseActivity) this.bridge.mContext).dismissProgressDialog();
                return;
            default:
                return;
        }
    }
}
