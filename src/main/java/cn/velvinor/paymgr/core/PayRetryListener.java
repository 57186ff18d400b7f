/*
 * Dialog button handler that retries the SMS rule carried by the given PayConfig through
 * retrySmsRule and then dismisses the dialog.
 */
package cn.velvinor.paymgr.core;

import android.content.DialogInterface;

class PayRetryListener implements DialogInterface.OnClickListener {
    final IydpayActivity activity;

    private final PayConfig notice;

    PayRetryListener(IydpayActivity activity, PayConfig notice) {
        this.activity = activity;
        this.notice = notice;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.retrySmsRule(notice);
        dialog.dismiss();
    }
}
