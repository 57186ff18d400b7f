/*
 * Handles a long press on a shelf grid item. Special entries at the start of the hard-coded and
 * resource-named tags are consumed without any action. A position inside the book list opens a
 * menu popup at the bottom of the shelf for that book.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.user.UserPrefs;

class ShelfItemLongClickListener implements ItemLongClickListener {

    final CombinedGridViewShelf shelf;
    final Context context;

    ShelfItemLongClickListener(CombinedGridViewShelf shelf, Context context) {
        this.shelf = shelf;
        this.context = context;
    }

    @Override
    public boolean onItemLongClick(View v, int position, long id) {
        boolean isDelete = false;
        String TagName = UserPrefs.getCurSelTag();
        if ("最近阅读".equalsIgnoreCase(TagName) && (position == 0 || position == 1)) {
            isDelete = true;
        } else if (this.shelf.mContext.getString(R.string.bookupload_shelf_tag_name).equalsIgnoreCase(TagName) && position == 0) {
            isDelete = true;
        } else if (this.shelf.mContext.getString(R.string.book_city_sdcard).equalsIgnoreCase(TagName) && position == 0) {
            isDelete = true;
        } else if (this.shelf.mContext.getString(R.string.shelf_menu_cloud_online).equalsIgnoreCase(TagName) && position == 0) {
            isDelete = true;
        } else if (this.shelf.books.size() > position) {
            BookActionPopup popup = new ShelfMenuPopup(this, (BookListInfo) this.shelf.books.get(position), this.shelf.mContext, this.shelf.shelfListener);
            if (this.shelf != null) {
                // Any exception from showing the popup is swallowed, and the press still counts as
                // handled.
                try {
                    popup.getPopup().showAtLocation(this.shelf, Gravity.BOTTOM, 0, 0);
                } catch (Exception e) {
                }
            }
            isDelete = true;
        }
        return isDelete;
    }
}
