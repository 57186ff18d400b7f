/*
 * Shows the book action popup at the bottom of the combined list shelf when a book row is
 * long-pressed.
 */
package cn.velvinor.ui.shelf;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.user.UserPrefs;

class ListItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final CombinedListViewShelf shelf;

	ListItemLongClickListener(CombinedListViewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public boolean onItemLongClick(AdapterView parent, View view,
			int position, long id) {
		String curSelTag = UserPrefs.getCurSelTag();
		// Skips row 0 under the three import tags and requires the header-adjusted index to lie in
		// 0..size-1, so header rows and out-of-range rows open nothing.
		if (!(shelf.mContext.getString(R.string.bookshelf_import).equalsIgnoreCase(curSelTag) && position == 0)
				&& !(shelf.mContext.getString(
						R.string.bookimport_localimport).equalsIgnoreCase(
						curSelTag) && position == 0)
				&& !(shelf.mContext.getString(
						R.string.register_book_netimport).equalsIgnoreCase(
						curSelTag) && position == 0) && (position - shelf.listView.getHeaderViewsCount()) < shelf.books.size()
				&& position - shelf.listView.getHeaderViewsCount() >= 0) {
			BookActionPopup mActionWindow = new ListItemActionPopup(this,
					(BookListInfo) shelf.books.get(position - shelf.listView.getHeaderViewsCount()),
					shelf.mContext, shelf.shelfListener);
			if (shelf != null)
				mActionWindow.getPopup().showAtLocation(shelf,
						Gravity.BOTTOM, 0, 0);
		}
		// Returns true on every path, so the long press is consumed.
		return true;
	}
}
