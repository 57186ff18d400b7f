/*
 * Sends a what 10 message to the shelf view's cloudHandler with the stored value in both arg1 and
 * arg2. obtainMessage sets that handler as the target, so sendToTarget delivers it there.
 */
package cn.velvinor.ui.shelf;

import android.os.Message;

class ShelfSyncRunnable implements Runnable {
    final ComBinedBookShelfView shelfView;
    final int value;

    ShelfSyncRunnable(ComBinedBookShelfView view, int val) {
        shelfView = view;
        value = val;
    }

    @Override
    public void run() {
        Message msg = shelfView.cloudHandler.obtainMessage(10, value, value);
        msg.sendToTarget();
    }
}
