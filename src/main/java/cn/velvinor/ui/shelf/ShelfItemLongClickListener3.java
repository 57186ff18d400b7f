/*
 * Handles long presses on shelf cells: the fixed entry cells of some tags are consumed with no
 * action, and a book within range gets an action popup shown at the bottom of the shelf.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.user.UserPrefs;

class ShelfItemLongClickListener3 implements ItemLongClickListener {
	final GridViewShelf shelf;
	final Context context;

	ShelfItemLongClickListener3(GridViewShelf shelf, Context context) {
		this.shelf = shelf;
		this.context = context;
	}

	@Override
	public boolean onItemLongClick(View view, int position, long id) {
		String selectTagName = UserPrefs.getCurSelTag();

		if ("最近阅读".equalsIgnoreCase(selectTagName) && (position == 0 || position == 1)) {
			return true;
		} else if (shelf.mContext.getString(R.string.hint_bookupload).equalsIgnoreCase(selectTagName) && position == 0) {
			return true;
		} else if (shelf.mContext.getString(R.string.localbookscan).equalsIgnoreCase(selectTagName) && position == 0) {
			return true;
		} else if (shelf.shelfItems.size() > position) {
			ShelfItemPopup popup = new ShelfItemPopup(this,
					(BookListInfo) shelf.shelfItems.get(position),
					shelf.mContext, shelf.shelfListener);
			// Any error while showing the popup is swallowed, and the press still counts as
			// handled.
			try {
				if (shelf != null) {
					popup.getPopup().showAtLocation(shelf, Gravity.BOTTOM, 0, 0);
				}
			} catch (Exception e) {
			}
			return true;
		}
		return false;
	}
}
