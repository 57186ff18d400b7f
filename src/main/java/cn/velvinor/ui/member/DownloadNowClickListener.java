/*
 * Handles the download-now button of the update popup. It drops the update record, closes the
 * popup, starts a re-download through MemberBookOpener.downloadBookLocal and refreshes the shelf.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.PopupWindow;

import cn.velvinor.provider.book.BookUpdateDao;
import cn.velvinor.ui.shelf.ShelfUtils;

class DownloadNowClickListener
    implements android.view.View.OnClickListener
{

    final MemberBookOpener outer;
    final PopupWindow popupWindow;

    DownloadNowClickListener(MemberBookOpener bookOpener, PopupWindow popupwindow) {
        super();
        outer = bookOpener;
        popupWindow = popupwindow;
    }

    public void onClick(View view) {
        BookUpdateDao.getInstance().removeBook(outer.currentBook.bookId);
        popupWindow.dismiss();
        // downloadBookLocal registers a DownloadStatusListener under this id before starting
        // BookDownloadService.
        outer.downloadBookLocal(outer.currentBook.bookId);
        ShelfUtils.notifyShelfRefresh(outer.mContext, true);
    }
    
    
}
