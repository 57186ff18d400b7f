/*
 * Runnable that UploadResultListener posts for task state 63. It clears the pending state for the
 * book's url on the shelf view and toasts the book's name with a failure message.
 */
package cn.velvinor.maintab.view;

import cn.velvinor.ui.CustomToast;
import android.widget.Toast;

class UploadFailToast implements Runnable {
    final UploadResultListener listener;

    UploadFailToast(UploadResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.shelfView.clearUrlPending(listener.book.url);
        CustomToast.makeText(listener.book.name + "上传失败", Toast.LENGTH_SHORT).show();
    }
}
