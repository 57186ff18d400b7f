/*
 * Dialog button handler that pages through the notice's productIds as successive messages in one
 * reused builder, and hands the notice to processSmsRule once the last message has been passed.
 */
package cn.velvinor.paymgr.core;

import android.app.AlertDialog;
import android.content.DialogInterface;

class MessageStepListener implements DialogInterface.OnClickListener {
    final IydpayActivity activity;

    private final PayConfig payNotice;

    private final AlertDialog.Builder dialogBuilder;

    MessageStepListener(IydpayActivity activity, PayConfig payNotice, AlertDialog.Builder dialogBuilder) {
        this.activity = activity;
        this.payNotice = payNotice;
        this.dialogBuilder = dialogBuilder;
    }

    public void onClick(DialogInterface dialog, int id) {
        // ruleIndex is shared activity state and is incremented before the bound check. For
        // example, with three entries, clicks at index 0 and 1 show entries 1 and 2, and the click
        // at index 2 reaches 3 and proceeds.
        activity.ruleIndex++;
        if (activity.ruleIndex < payNotice.productIds.length) {
            dialogBuilder.setMessage(payNotice.productIds[activity.ruleIndex]);
            dialogBuilder.show();
        } else {
            activity.processSmsRule(payNotice);
        }
    }
}
