/*
 * Button handler for the membership-expiry dialog. The primary button opens the recharge page; the
 * secondary opens the regular copy of the book, or, when that is null, the member copy with its
 * url set to the string "null" first.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.ui.BookActionListener;
import cn.velvinor.ui.ShelfDialogCallbackBase;

final class ShelfDialogCallback implements ShelfDialogCallbackBase {
    final BookListInfo book;
    final BookActionListener listener;
    final BookListInfo fallbackBook;

    ShelfDialogCallback(BookListInfo book, BookActionListener listener, BookListInfo fallbackBook) {
        this.book = book;
        this.listener = listener;
        this.fallbackBook = fallbackBook;
    }

    @Override
    public void onPrimaryAction(Context context) {
        ShelfUtils.openRechargePage(context);
    }

    @Override
    public void onSecondaryAction(Context context) {
        if (book != null) {
            listener.openBook(book);
        } else {
            fallbackBook.url = "null";
            listener.openBook(fallbackBook);
        }
    }
}
