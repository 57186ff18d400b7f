/*
 * Handles the refresh entry of a book popup. In this order, it removes the current book from
 * BookUpdateDao, dismisses the popup, and calls refreshBook on the owning BookActionListener.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.PopupWindow;

import cn.velvinor.provider.book.BookUpdateDao;

class PopupRefreshClickListener implements View.OnClickListener {
    final PopupWindow popup;
    final BookActionListener owner;

    PopupRefreshClickListener(BookActionListener someBookActionListener, PopupWindow somePopWindow) {
        owner = someBookActionListener;
        popup = somePopWindow;
    }

    @Override
    public void onClick(View v) {
        BookUpdateDao.getInstance().removeBook(owner.currentBook.bookId);
        popup.dismiss();
        owner.refreshBook();
    }
}
