/*
 * Loads the shelf's books on this background thread and sends the resulting list to the shelf's
 * handler as a message with code 1.
 */
package cn.velvinor.ui.shelf;

import android.os.Message;

import cn.velvinor.bookcity.BookListInfo;

import java.util.List;

class LoadShelfThread extends Thread {

    final CombinedGridViewShelf shelf;

    LoadShelfThread(CombinedGridViewShelf shelf) {
        this.shelf = shelf;
    }

    @Override
    public void run() {
        if (this.shelf.loadingDialog != null) {
            // Showing the dialog is posted to the handler so it runs on the handler's thread,
            // while loadBooks below runs on this worker.
            this.shelf.mHandler.post(new Runnable() {
                public void run() {
                    shelf.loadingDialog.show();
                }
            });
        }
        List<BookListInfo> listinfo = this.shelf.loadBooks();
        Message msg = new Message();
        msg.what = 1;
        msg.obj = listinfo;
        this.shelf.mHandler.sendMessage(msg);
    }
}
