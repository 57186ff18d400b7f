/*
 * Cancel listener that runAction in CMBaseActivity attaches to the loading dialog; onCancel does
 * nothing, so cancelling only closes the dialog.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final CMBaseActivity activity;

    ProgressCancelListener(CMBaseActivity cmBaseActivity) {
        this.activity = cmBaseActivity;
    }

    @Override
    public void onCancel(DialogInterface arg0) {
    }
}
