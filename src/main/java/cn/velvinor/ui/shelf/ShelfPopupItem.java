/*
 * A BookActionPopup anchored to the owner's shelf view. Its setupActions step asks
 * ShelfUtils.notifyShelfRefresh for a refresh with true, using the shelf's context.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.ui.DataHost;

class ShelfPopupItem extends BookActionPopup{
		final ShelfPopupOwner outerShelfHolder;
         ShelfPopupItem(ShelfPopupOwner shelfPopupOwner,
				BookListInfo bookListInfo, Context context, DataHost dataHost) {
			super(bookListInfo, context, dataHost);
			this.outerShelfHolder = shelfPopupOwner;
		}

		@Override
		public View getAnchorView() {
			return outerShelfHolder.shelf;
		}
		@Override
		public void setupActions() {
			ShelfUtils.notifyShelfRefresh(outerShelfHolder.shelf.mContext, true);
		}
	}
