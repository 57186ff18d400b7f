/*
 * Applies a finished refresh: for message what 1 with a list in obj, it replaces the contents of
 * the shelf's bookList, hands bookList to the list adapter if one exists, then refreshes the
 * shelf.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class ListShelfHandler2 extends Handler {
   final NewListViewShelf shelf;

   ListShelfHandler2(NewListViewShelf shelf) {
      this.shelf = shelf;
   }

   @Override
   @SuppressWarnings("unchecked")
   public void handleMessage(Message message) {
      switch(message.what) {
      case 1:
         // A null obj leaves the current books and view untouched.
         if(message.obj != null) {
            this.shelf.bookList.clear();
            this.shelf.bookList.addAll((List)message.obj);
            if(this.shelf.listAdapter != null) {
               this.shelf.listAdapter.replaceItems(this.shelf.bookList);
            }

            this.shelf.refresh();
         }
      default:
      }
   }
}
