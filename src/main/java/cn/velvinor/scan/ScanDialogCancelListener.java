/*
 * Handles the scan dialog's cancel button by telling the scan engine, if one is attached, and then
 * closing the dialog page.
 */
package cn.velvinor.scan;

import android.view.View;

class ScanDialogCancelListener implements android.view.View.OnClickListener {
    final ScanDialogFragment dialog;

    ScanDialogCancelListener(ScanDialogFragment dialogfragment) {
        dialog = dialogfragment;
    }

    public void onClick(View view) {
        if (dialog.scanEngine != null)
            dialog.scanEngine.onDismissed();
        dialog.dismiss();
    }
}
