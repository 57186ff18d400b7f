/*
 * Shows the given message as a short toast when run; BookPayer posts it to the main looper so it
 * appears on the UI thread.
 */
package cn.velvinor.bookdownload.order;

import android.widget.Toast;

import cn.velvinor.ui.CustomToast;

class MessageToastRunnable implements Runnable {
    final BookPayer payer;
    final String message;

    MessageToastRunnable(BookPayer payer, String message) {
        this.payer = payer;
        this.message = message;
    }

    @Override
    public void run() {
        CustomToast.makeText(message, Toast.LENGTH_SHORT).show();
    }
}
