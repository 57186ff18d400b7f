/*
 * Book action popup for a long-pressed shelf item; it anchors to the shelf view of the listener
 * that created it, and its action setup asks the shelf to refresh.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.ui.DataHost;

class ShelfItemPopup extends BookActionPopup {
	final ShelfItemLongClickListener3 outer;

	ShelfItemPopup(ShelfItemLongClickListener3 outer, BookListInfo bookInfo,
			Context context, DataHost dataHost) {
		super(bookInfo, context, dataHost);
		this.outer = outer;
	}

	@Override
	public View getAnchorView() {
		return outer.shelf;
	}

	@Override
	public void setupActions() {
		ShelfUtils.notifyShelfRefresh(outer.context, true);
	}
}
