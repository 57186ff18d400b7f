/*
 * Copies the status strings last stored by updateStatus into the dialog's two text views; the
 * message content is ignored, so each message only triggers a refresh.
 */
package cn.velvinor.scan;

import android.os.Handler;
import android.os.Message;

class ScanDialogHandler extends Handler {
    final ScanDialogFragment dialog;

    ScanDialogHandler(ScanDialogFragment scandialogfragment) {
        dialog = scandialogfragment;
    }

    public void handleMessage(Message message) {
        dialog.scannedCountView.setText(dialog.scannedCountText);
        dialog.foundTypesView.setText(dialog.foundTypesText);
    }
}
