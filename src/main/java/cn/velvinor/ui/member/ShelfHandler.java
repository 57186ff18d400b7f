/*
 * Applies a book list sent by message to the list shelf; only what 1 with a non-null obj has any
 * effect.
 */
package cn.velvinor.ui.member;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class ShelfHandler extends Handler {
    final MemberListViewShelf shelf;

    ShelfHandler(MemberListViewShelf memberListViewShelf) {
        this.shelf = memberListViewShelf;
    }

    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (msg.obj != null) {
                    // Clear and addAll keep the same list object before refreshBooks redraws.
                    this.shelf.bookList.clear();
                    this.shelf.bookList.addAll((List) msg.obj);
                    this.shelf.refreshBooks();
                    return;
                }
                return;
            default:
                return;
        }
    }
}
