/*
 * Opens a GridShelfPopup for the long-pressed book at the bottom of the shelf view, and returns
 * true to consume the long press. A position past shelfItems returns false and shows nothing.
 * Errors while showing are swallowed.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.velvinor.bookcity.BookListInfo;

class ShelfItemLongClickListener4 implements ItemLongClickListener {
	final NewGridViewShelf shelf;
	final Context context;

	ShelfItemLongClickListener4(NewGridViewShelf ngvShelf, Context context1) {
		this.shelf = ngvShelf;
		this.context = context1;
	}

	@Override
	public boolean onItemLongClick(View v, int pos, long l) {
		if (shelf.shelfItems.size() > pos) {
			GridShelfPopup popup = new GridShelfPopup(this,
					(BookListInfo) shelf.shelfItems.get(pos), shelf.mContext,
					shelf.shelfListener);
			if (shelf != null) {
				try {
					popup.getPopup().showAtLocation(shelf,
							Gravity.BOTTOM, 0, 0);
				} catch (Exception e) {

				}
			}
			return true;
		}
		return false;
	}
}
