/*
 * Runs on the Timer thread once a second and pushes the engine's two status strings to the dialog;
 * once the engine reports selection mode, it stops the timer and closes the dialog on the UI
 * thread.
 */
package cn.velvinor.scan;

import java.util.TimerTask;

class ScanProgressTask extends TimerTask {
    final ScanDialogFragment dialog;

    ScanProgressTask(ScanDialogFragment scandialogfragment) {
        dialog = scandialogfragment;
    }

    public void run() {
        if (dialog.scanEngine == null || dialog.scanTimer == null)
            dialog.dismiss();
        else {
            dialog.updateStatus(dialog.scanEngine.getSelectorTitle(), dialog.scanEngine.getCurrentPath());
            if (dialog.scanEngine.isSelectionMode()) {
                dialog.scanTimer.cancel();
                dialog.activity.runOnUiThread(new ScanDismissRunnable(this));
            }
        }
    }
}
