/*
 * Shows a ShelfPopupItem action popup at the bottom of the list shelf for the long-pressed book,
 * and returns true so the press counts as handled.
 */
package cn.velvinor.ui.shelf;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.ui.BookActionPopup;

class ShelfPopupOwner implements AdapterView.OnItemLongClickListener {
    final ListViewShelf shelf;

    ShelfPopupOwner(ListViewShelf listViewShelf) {
        this.shelf = listViewShelf;
    }

    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // List position 1 maps to shelfItems index 0.
        BookActionPopup popup = new ShelfPopupItem(this, (BookListInfo) this.shelf.shelfItems.get(position - 1), this.shelf.mContext, this.shelf.shelfListener);
        if (this.shelf != null) {
            popup.getPopup().showAtLocation(this.shelf, Gravity.BOTTOM, 0, 0);
        }
        return true;
    }
}
