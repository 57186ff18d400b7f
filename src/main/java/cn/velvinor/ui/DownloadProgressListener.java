/*
 * Reacts to download status intents for the book held by a BookCatalogFragment. On status 4 it
 * drops its own cache entry, adds the ordered book to the shelf, notifies the current combined
 * shelf view, saves any download id, refreshes the shelf and shows a toast with the name. Statuses
 * 1 and 11 only close the progress dialog, with a toast first for 1. Other statuses, including -1
 * when the extra is absent, are ignored.
 */
package cn.velvinor.ui;

import android.content.Intent;
import android.widget.Toast;

import cn.velvinor.app.IntentCallback;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.format.FormatUtils;
import cn.velvinor.ui.member.MemberUtil;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfUtils;

class DownloadProgressListener implements IntentCallback {
    final BookCatalogFragment fragment;

    DownloadProgressListener(BookCatalogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleIntent(Intent intent) {
        int status = intent.getIntExtra("status", -1);
        // Used only by status 1; a null result there just skips that toast.
        BookInfo bookInfo = fragment.getBookInfo(fragment.bookId);
        switch (status) {
            case 4:
                BookInfo orderInfo = (BookInfo) intent
                        .getSerializableExtra("bookInfo");
                ((IydBaseActivity) fragment.getActivity()).fragmentCache
                        .remove(fragment.bookId);
                MemberUtil.addBookToShelf(orderInfo);
                if (ComBinedBookShelfView.current2 != null) {
                    ComBinedBookShelfView.current2.notifyDownload(fragment.bookId);
                }
                long downloadId = intent
                        .getLongExtra("downloadId", -1);
                // -1 is the default when the extra is absent, so only a real id is stored for the
                // book.
                if (downloadId != -1) {
                    ShelfUtils.saveDownloadId(fragment.getActivity(),
                            fragment.bookId, downloadId);
                }
                ShelfUtils.notifyShelfRefresh(fragment.getActivity(), true);
                // The toast needs the serialized BookInfo from the intent; without it the shelf
                // work above still happens and only the toast is skipped.
                if (orderInfo != null) {
                    CustomToast.makeText(FormatUtils.stringSprintf(
                            fragment.getActivity().getString(R.string.book_downloaded),
                            orderInfo.name), Toast.LENGTH_SHORT).show();
                }
                ((IydBaseActivity) fragment.getActivity()).dismissProgressDialog();
                break;
            case 1:
                if (bookInfo != null)
                    CustomToast.makeText(FormatUtils.stringSprintf(
                            fragment.getActivity().getString(R.string.book_downloading),
                            bookInfo.name), Toast.LENGTH_SHORT).show();
                ((IydBaseActivity) fragment.getActivity()).dismissProgressDialog();
                break;
            case 11:
                ((IydBaseActivity) fragment.getActivity()).dismissProgressDialog();
                break;
            default:
                break;
        }
    }
}
