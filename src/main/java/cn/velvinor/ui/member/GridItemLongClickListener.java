/*
 * Handles long presses on shelf items in one of two roles. Built with a shelf, it opens an action
 * popup at the bottom of the shelf for the pressed book. Item 0 of the "最近阅读" tab is skipped, and
 * so is any press while login is required. Built with an adapter and a position, it forwards the
 * view's long click to the adapter.
 */
package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.user.UserPrefs;

class GridItemLongClickListener implements
		cn.velvinor.ui.shelf.ItemLongClickListener, View.OnLongClickListener {
	MemberGridViewShelf shelf;
	ShelfBaseAdapter adapter;
	private int position;

	GridItemLongClickListener(MemberGridViewShelf shelf) {
		this.shelf = shelf;
	}

	public GridItemLongClickListener(ShelfBaseAdapter shelfBaseAdapter, int pos) {
		this.adapter = shelfBaseAdapter;
		this.position = pos;
	}

	@Override
	public boolean onItemLongClick(View v, int position, long id) {
		String tabName = UserPrefs.getCurMemberSelTag();
		if (!"最近阅读".equalsIgnoreCase(tabName)
				|| position != 0) {
			if (!shelf.checkLoginRequired()) {
				// The list entry at this position must be a BookListInfo, or the cast throws.
				ItemActionPopup action = new ItemActionPopup(this,
						(BookListInfo) shelf.bookList.get(position),
						shelf.mContext, shelf.shelfListener);
				if (shelf != null) {
					action.getPopupWindow().showAtLocation(shelf,
							android.view.Gravity.BOTTOM, 0, 0);
				}
			}
		}
		// Returns true even when no popup opened, so the long press is always consumed.
		return true;
	}

	public boolean onLongClick(View v) {
		return this.adapter.dispatchItemLongClick(v, this.position);
	}
}
