/*
 * Dialog button handler that only reports result -1 through dispatchPaymentResult and makes no
 * call on the dialog.
 */
package cn.velvinor.paymgr.core;

import android.content.DialogInterface;

class CancelOnlyListener implements DialogInterface.OnClickListener {
    final IydpayActivity activity;

    CancelOnlyListener(IydpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dispatchPaymentResult(-1);

    }
}
