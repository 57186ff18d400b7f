/*
 * Receives messages for a last-read list shelf; for code 1 with a non-null list, it replaces the
 * shelf's books with that list and refreshes the shelf, and it ignores all other codes.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class ShelfDataHandler extends Handler {

    final CombinedLastReadListViewShelf shelf;

    ShelfDataHandler(CombinedLastReadListViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (msg.obj != null) {
                    this.shelf.books.clear();
                    this.shelf.books.addAll((List) msg.obj);
                    this.shelf.refresh();
                }
                break;
            default:
        }
    }
}
