/*
 * Does nothing on click; set on the dialog's content box, it makes that box consume taps.
 */
package cn.velvinor.scan;

import android.view.View;

class ScanDialogClickListener implements android.view.View.OnClickListener {
    final ScanDialogFragment dialog;

    ScanDialogClickListener(ScanDialogFragment dialogfragment) {
        dialog = dialogfragment;
    }

    public void onClick(View view) {
    }
}
