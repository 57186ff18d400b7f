/*
 * Applies a shelf list delivered in a message with what = 1 to the list shelf. Its shelfItems are
 * cleared and refilled from the message's list, and then the shelf is redrawn. Null payloads and
 * other message codes are ignored.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class ListShelfHandler extends Handler {
    final ListViewShelf shelf;

    ListShelfHandler(ListViewShelf listViewShelf) {
        this.shelf = listViewShelf;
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
