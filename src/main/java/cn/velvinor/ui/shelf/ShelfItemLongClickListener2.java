/*
 * Shows the book action popup at the bottom of the last-read shelf when a row is long-pressed,
 * mapping row n to book n-1.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.ui.BookActionPopup;

class ShelfItemLongClickListener2 implements AdapterView.OnItemLongClickListener {
	final CombinedLastReadListViewShelf shelf;
	final Context context;

	ShelfItemLongClickListener2(CombinedLastReadListViewShelf shelf, Context context) {
		this.shelf = shelf;
		this.context = context;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {
		BookActionPopup mActionWindow;
		// A row whose index is out of range, such as row 0 giving -1, throws from the list lookup
		// and is swallowed, so no popup opens.
		try {
			mActionWindow = new ShelfActionPopup(this,
					(BookListInfo) shelf.books.get(position - 1),
					shelf.mContext, shelf.shelfListener);
			if (shelf != null)
				mActionWindow.getPopup().showAtLocation(shelf,
						Gravity.BOTTOM, 0, 0);
		} catch (IndexOutOfBoundsException e) {

		}
		// Always true, consuming the long press.
		return true;
	}
}
