/*
 * Handles the open-here popup button. It drops the update record, closes the popup and opens
 * currentBook from its existing file through openCurrentBook.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.PopupWindow;

import cn.velvinor.provider.book.BookUpdateDao;

class OpenBookClickListener
    implements android.view.View.OnClickListener
{

    final MemberBookOpener outer;
    final PopupWindow popupWindow;
    
    OpenBookClickListener(MemberBookOpener bookOpener, PopupWindow popupwindow)
    {
        super();
        outer = bookOpener;
        popupWindow = popupwindow;
    }
    public void onClick(View view)
    {
        BookUpdateDao.getInstance().removeBook(outer.currentBook.bookId);
        popupWindow.dismiss();
        outer.openCurrentBook();
    }
    

    
}
