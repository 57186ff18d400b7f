/*
 * Receives loaded book lists on the handler's thread for a CombinedGridViewShelf. Only what 1 is
 * acted on.
 */
package cn.velvinor.ui.shelf;

import android.os.Handler;
import android.os.Message;

import java.util.List;

class CombinedShelfHandler extends Handler {
    final CombinedGridViewShelf shelf;

    CombinedShelfHandler(CombinedGridViewShelf shelf) {
        super();
        this.shelf = shelf;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            default:
                break;
            case 1:
                // A message with a null obj is ignored, so the loading dialog stays open.
                // Otherwise the shelf's books list is refilled in place from obj, passed to the
                // grid adapter when one exists, and the shelf is refreshed.
                if (message.obj != null) {
                    if (shelf.loadingDialog != null) {
                        shelf.loadingDialog.dismiss();
                    }
                    shelf.books.clear();
                    shelf.books.addAll((List) message.obj);
                    if (shelf.gridAdapter != null) {
                        shelf.gridAdapter.replaceItems(shelf.books);
                    }
                    shelf.refresh();
                }
                break;
        }
    }
}
