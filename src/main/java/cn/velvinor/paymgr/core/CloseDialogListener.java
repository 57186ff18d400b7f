/*
 * Dialog button handler that reports result -1 to the activity's dispatchPaymentResult and then
 * dismisses the dialog.
 */
package cn.velvinor.paymgr.core;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
    final IydpayActivity activity;

    CloseDialogListener(IydpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.dispatchPaymentResult(-1);
        dialog.dismiss();
    }
}
