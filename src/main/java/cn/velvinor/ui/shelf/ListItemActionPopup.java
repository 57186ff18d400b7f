/*
 * Book action popup for a long-pressed row of the combined list shelf; it anchors to that shelf
 * view and, when its actions are set up, asks the shelf utilities for a shelf refresh.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.ui.DataHost;

class ListItemActionPopup extends BookActionPopup {

	final ListItemLongClickListener owner;

	ListItemActionPopup(ListItemLongClickListener owner, BookListInfo info, Context context,
			DataHost dataHost) {
		super(info, context, dataHost);
		this.owner = owner;
	}

	@Override
	public View getAnchorView() {
		return owner.shelf;
	}

	@Override
	public void setupActions() {
		ShelfUtils.notifyShelfRefresh(owner.shelf.mContext, true);
	}
}
