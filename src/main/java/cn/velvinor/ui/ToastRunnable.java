/*
 * Shows the retry alert as a long toast when run; StartReadClickListener posts it when the book's
 * download flag is already set.
 */
package cn.velvinor.ui;

import android.widget.Toast;

class ToastRunnable implements Runnable {
    final StartReadClickListener clickListener;

    ToastRunnable(StartReadClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        CustomToast.makeTextFromRes(R.string.alert_no_approve_please_retry, Toast.LENGTH_LONG)
                .show();
    }
}
