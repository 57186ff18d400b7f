/*
 * Handles a tap on the chapter-list button of the book-update popup. It clears the current book's
 * update record, closes the popup, shows the catalog fragment for that book, and then asks the
 * shelf to refresh.
 */
package cn.velvinor.ui.member;

import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.provider.book.BookUpdateDao;
import cn.velvinor.ui.BookCatalogFragment;
import cn.velvinor.ui.shelf.ShelfUtils;

class ChapterListClickListener
    implements android.view.View.OnClickListener
{

    final MemberBookOpener outer;
    final PopupWindow popupWindow;

    ChapterListClickListener(MemberBookOpener bookOpener, PopupWindow popupwindow)
    {
        super();
        outer = bookOpener;
        popupWindow = popupwindow;
    }

    public void onClick(View view)
    {
        // The record is dropped first because handleBookClick shows this popup only while
        // BookUpdateDao.hasBook reports the book.
        BookUpdateDao.getInstance().removeBook(outer.currentBook.bookId);
        popupWindow.dismiss();
        // The chapter-list URL carries the current book id and a scroll-to-end flag. It goes to
        // the catalog fragment in the bundle, together with the bare id.
        String catalogueUrl = "http://books.example/mobile/reader/bs/book/chapterList?is_split=false&book_id="
    			+ outer.currentBook.bookId + "&isScrollEnd=true";
        
        Bundle bundle = new Bundle();
		bundle.putString("catalogueUrl", catalogueUrl);
		bundle.putString("bookid", outer.currentBook.bookId);
		
		((IydBaseActivity) outer.mContext).replaceFragment(
				BookCatalogFragment.class,
				"fragment_bookinfo_category", true,
				bundle);
        
        ShelfUtils.notifyShelfRefresh(outer.mContext, true);
    }
    

}
