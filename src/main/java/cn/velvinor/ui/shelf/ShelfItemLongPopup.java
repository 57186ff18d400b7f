/*
 * Book action popup for a long-pressed list shelf item; it anchors on the shelf reached through
 * its ShelfItemLongClickListener5 owner and, when its actions are set up, calls
 * ShelfUtils.notifyShelfRefresh with the shelf's context and true.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.ui.DataHost;

class ShelfItemLongPopup extends BookActionPopup {
   final ShelfItemLongClickListener5 owner;

   ShelfItemLongPopup(ShelfItemLongClickListener5 owner, BookListInfo book, Context context, DataHost host) {
      super(book, context, host);
      this.owner = owner;
   }

   @Override
   public View getAnchorView() {
      return this.owner.shelf;
   }

   @Override
   public void setupActions() {
      ShelfUtils.notifyShelfRefresh(this.owner.shelf.mContext, true);
   }
}
