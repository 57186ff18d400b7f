/*
 * Opens the book action popup at the bottom of the recently-read shelf when a book is
 * long-pressed.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.ui.BookActionPopup;

class LastReadItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final Context context;
    final LastReadListViewShelf shelf;

    LastReadItemLongClickListener(LastReadListViewShelf lastReadListViewShelf, Context context) {
        this.shelf = lastReadListViewShelf;
        this.context = context;
    }

    public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long j) {
        try {
            // A position with no matching book, such as list position 0 mapping to index -1,
            // throws IndexOutOfBoundsException. The exception is swallowed, no popup appears, and
            // the long press is still reported as handled.
            BookActionPopup popup = new BookOperationPopup(this, (BookListInfo) this.shelf.shelfItems.get(i - 1), this.shelf.mContext, this.shelf.shelfListener);
            if (this.shelf != null) {
                popup.getPopup().showAtLocation(this.shelf, Gravity.BOTTOM, 0, 0);
            }
        } catch (IndexOutOfBoundsException e) {
        }
        return true;
    }
}
