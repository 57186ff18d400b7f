/*
 * Refresh work for the list shelf off the UI thread: it loads the recent shelf books, updates
 * counts, rebuilds gridData in place, then posts the books to the shelf's mHandler as message what
 * 1.
 */
package cn.velvinor.ui.shelf;

import android.os.Message;

import java.util.List;

class ListShelfRefreshThread extends Thread {
    final NewListViewShelf shelf;

    ListShelfRefreshThread(NewListViewShelf shelf) {
        super();
        this.shelf = shelf;
    }

    @Override
    public void run() {
        List books = ShelfUtils.getRecentShelfBooks(this.shelf.mContext);
        this.shelf.refreshCounts();
        this.shelf.gridData.clear();
        this.shelf.gridData.addAll(this.shelf.buildGridItems());
        Message message = new Message();
        message.what = 1;
        message.obj = books;
        this.shelf.mHandler.sendMessage(message);
    }
}
