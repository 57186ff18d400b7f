/*
 * Loads the merged shelf book list off the UI thread. It then posts the list to the shelf's
 * handler as a message with what = 1, where the handler replaces the shelf items and redraws the
 * shelf.
 */
package cn.velvinor.ui.shelf;

import android.os.Message;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookShelfManager;

import java.util.List;

class LastReadLoadThread extends Thread {
    final LastReadListViewShelf shelf;

    LastReadLoadThread(LastReadListViewShelf lastReadListViewShelf) {
        this.shelf = lastReadListViewShelf;
    }

    public void run() {
        List<BookListInfo> books = BookShelfManager.getInstance(this.shelf.mContext).getMergedShelf();
        Message msg = new Message();
        msg.what = 1;
        msg.obj = books;
        this.shelf.mHandler.sendMessage(msg);
    }
}
