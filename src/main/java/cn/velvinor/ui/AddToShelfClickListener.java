/*
 * Handles a click in a book's popup: it removes the current book from the BookUpdateDao singleton,
 * closes the popup, then looks the book up for the current user before asking the shelf to
 * refresh.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.PopupWindow;

import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookUpdateDao;
import cn.velvinor.ui.shelf.ShelfUtils;
import cn.velvinor.user.UserPrefs;

class AddToShelfClickListener implements View.OnClickListener {
    final PopupWindow popup;
    final BookActionListener owner;

    AddToShelfClickListener(BookActionListener someBookActionListener, PopupWindow somePopWindow) {
        owner = someBookActionListener;
        popup = somePopWindow;
    }

    @Override
    public void onClick(View v) {
        BookUpdateDao.getInstance().removeBook(owner.currentBook.bookId);
        popup.dismiss();
        BookDao bookDao = new BookDao();
        // A null record means there is no entry for this book and user, so loadNewBook runs.
        // Otherwise only a status of CM_SERIALIZED triggers loadSerializedBook, and any other
        // status loads nothing. The shelf refresh below runs in every case.
        Object record = bookDao
                .getBookByIdAndUser(owner.mContext,
                        owner.currentBook.bookId,
                        UserPrefs.getUSER());

        if (record == null) {
            owner.loadNewBook(owner.currentBook.bookId);
        } else if ("CM_SERIALIZED"
                .equals(owner.currentBook.bookStatus)) {
            owner.loadSerializedBook(owner.currentBook.bookId);
        }

        ShelfUtils.notifyShelfRefresh(owner.mContext, true);
    }
}
