/*
 * When run, shows the given text as a long toast; run never uses the stored owner.
 */
package cn.velvinor.ui;

import android.widget.Toast;

class ToastTextTask implements Runnable {
    final BookActionListener owner;
    final String message;

    ToastTextTask(BookActionListener someBookActionListener, String message) {
        owner = someBookActionListener;
        this.message = message;
    }

    @Override
    public void run() {
        CustomToast.makeText(message, Toast.LENGTH_LONG).show();
    }
}
