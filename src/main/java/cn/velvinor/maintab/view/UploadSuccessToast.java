/*
 * Runnable that UploadResultListener posts for task state 134, after downloadCloudBook has been
 * called. It clears the pending state for the book's url and toasts the book's name with a
 * completion message.
 */
package cn.velvinor.maintab.view;

import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class UploadSuccessToast implements Runnable {
    final UploadResultListener listener;

    UploadSuccessToast(UploadResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.shelfView.clearUrlPending(listener.book.url);
        CustomToast.makeText(listener.book.name + "已经上传完成", Toast.LENGTH_SHORT).show();
    }
}
