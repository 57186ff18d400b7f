/*
 * Opens the chapter catalogue for the book in the popup. It removes the book from BookUpdateDao,
 * dismisses the popup, builds the catalogue URL and swaps in BookCatalogFragment, then asks the
 * shelf to refresh.
 */
package cn.velvinor.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.provider.book.BookUpdateDao;
import cn.velvinor.ui.shelf.ShelfUtils;

class ChapterListClickListener implements View.OnClickListener {
    final PopupWindow popup;
    final BookActionListener owner;

    ChapterListClickListener(BookActionListener someBookActionListener, PopupWindow somePopWindow) {
        owner = someBookActionListener;
        popup = somePopWindow;
    }

    @Override
    public void onClick(View v) {
        BookUpdateDao.getInstance().removeBook(owner.currentBook.bookId);
        popup.dismiss();
        // The book id is joined into the query as book_id, between fixed is_split and isScrollEnd
        // values.
        String url = "http://s.reader.example/mobile/reader/bs/book/chapterList?"
                + "is_split=false&book_id="
                + owner.currentBook.bookId
                + "&isScrollEnd=true";
        Bundle mBundle = new Bundle();
        mBundle.putString("catalogueUrl", url);
        mBundle.putString("bookid", owner.currentBook.bookId);
        // The owner's context must be an IydBaseActivity, or this cast throws ClassCastException.
        IydBaseActivity activity = (IydBaseActivity) owner.mContext;
        activity.replaceFragment(BookCatalogFragment.class, "fragment_bookinfo_category", true, mBundle);
        ShelfUtils.notifyShelfRefresh(owner.mContext, true);
    }
}
