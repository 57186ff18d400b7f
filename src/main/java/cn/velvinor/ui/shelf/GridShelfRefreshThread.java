package cn.velvinor.ui.shelf;

import android.os.Message;

import java.util.List;

class GridShelfRefreshThread extends Thread {
   final NewGridViewShelf shelf;

   GridShelfRefreshThread(NewGridViewShelf shelf) {
      super();
      this.shelf = shelf;
   }

   @Override
   public void run() {
      // Rebuilds tag counts and grid items on this worker thread, then passes the book list to the
      // handler as message 1.
      List books = this.shelf.getShelfBooks();
      Message message = new Message();
      this.shelf.refreshTagCounts();
      // The items are built before the shown list is emptied, so the grid never lays out an empty list.
      List items = this.shelf.buildGridItems();
      this.shelf.gridItems.clear();
      this.shelf.gridItems.addAll(items);
      message.what = 1;
      message.obj = books;
      this.shelf.mHandler.sendMessage(message);
   }
}
