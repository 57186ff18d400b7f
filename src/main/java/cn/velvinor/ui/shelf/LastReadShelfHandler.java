/*
 * Receives the book list posted by LastReadLoadThread and applies it on the handler's own thread.
 * A message with what = 1 and a non-null list replaces shelfItems in place and refreshes the
 * shelf; any other message is ignored.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class LastReadShelfHandler extends Handler {
    final LastReadListViewShelf shelf;

    LastReadShelfHandler(LastReadListViewShelf lastReadListViewShelf) {
        this.shelf = lastReadListViewShelf;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (msg.obj != null) {
                    this.shelf.shelfItems.clear();
                    this.shelf.shelfItems.addAll((List) msg.obj);
                    this.shelf.refreshShelf();
                }
            default:
        }
    }
}
