/*
 * Long-press handler for the list shelf: it turns the clicked position into a bookList index by
 * subtracting the list view's header count, then shows a ShelfItemLongPopup for that book at the
 * bottom of the shelf view.
 */
package cn.velvinor.ui.shelf;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.bookcity.BookListInfo;

class ShelfItemLongClickListener5 implements AdapterView.OnItemLongClickListener {
   final NewListViewShelf shelf;

   ShelfItemLongClickListener5(NewListViewShelf shelf) {
      this.shelf = shelf;
   }

   @Override
   public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
      // Example: with one header, position 3 picks bookList index 2; headers and positions past
      // the list show nothing.
      if(position - this.shelf.listView.getHeaderViewsCount() < this.shelf.bookList.size() && position - this.shelf.listView.getHeaderViewsCount() >= 0) {
         ShelfItemLongPopup popup = new ShelfItemLongPopup(this, (BookListInfo)this.shelf.bookList.get(position - this.shelf.listView.getHeaderViewsCount()), this.shelf.mContext, this.shelf.listener);
         if(this.shelf != null) {
            popup.getPopup().showAtLocation(this.shelf, Gravity.BOTTOM, 0, 0);
         }
      }

      // Returns true in every case, so the long-press is consumed.
      return true;
   }
}
