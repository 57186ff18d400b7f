/*
 * Dialog button handler that reports result -1 through dispatchPaymentResult and does not call
 * dismiss on the dialog itself.
 */
package cn.velvinor.paymgr.core;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
    final IydpayActivity activity;

    CancelListener(IydpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dispatchPaymentResult(-1);
    }
}
