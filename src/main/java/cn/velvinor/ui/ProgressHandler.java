/*
 * Handler that turns a message whose what equals 999 into a progress update of 100 with false for
 * that book. It ignores every other code.
 */
package cn.velvinor.ui;

import android.os.Handler;
import android.os.Message;

class ProgressHandler extends Handler {
    final BookActionListener owner;

    ProgressHandler(BookActionListener someBookActionListener) {
        owner = someBookActionListener;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 999:
                // obj must hold the book id as a String, or this cast throws.
                String bookId = (String) msg.obj;
                owner.updateBookProgress(bookId, 100, false);
                break;
        }
    }
}
