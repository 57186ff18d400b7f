/*
 * Book action popup for a long-pressed row of the last-read shelf; it anchors to that shelf and,
 * when setting up actions, requests a shelf refresh with the context held by the owning long-click
 * listener.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.ui.DataHost;

class ShelfActionPopup extends BookActionPopup {

	final ShelfItemLongClickListener2 owner;

	ShelfActionPopup(ShelfItemLongClickListener2 owner, BookListInfo info, Context context,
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
		ShelfUtils.notifyShelfRefresh(owner.context, true);
	}
}
