/*
 * Book action popup for a long-pressed grid shelf item; it anchors on the shelf view held by its
 * ShelfItemLongClickListener4 owner and, when its actions are set up, calls
 * ShelfUtils.notifyShelfRefresh with the owner's context and true.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.ui.BookActionPopup;
import cn.velvinor.ui.DataHost;

class GridShelfPopup extends BookActionPopup {
   final ShelfItemLongClickListener4 owner;

   GridShelfPopup(ShelfItemLongClickListener4 owner, BookListInfo book, Context context, DataHost host) {
      super(book, context, host);
      this.owner = owner;
   }

   @Override
   public View getAnchorView() {
      return this.owner.shelf;
   }

   @Override
   public void setupActions() {
      ShelfUtils.notifyShelfRefresh(this.owner.context, true);
   }
}
