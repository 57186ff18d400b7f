/*
 * Marks the owning fragment's pending sort flag, then tells it about the dismissal, so the flag is
 * already set when onDismissed runs.
 */
package cn.velvinor.scan;

import android.content.DialogInterface;

class DialogDismissListener implements android.content.DialogInterface.OnDismissListener {
    final LocalScanFragment owner;

    DialogDismissListener(LocalScanFragment localscanfragment) {
        owner = localscanfragment;
    }

    public void onDismiss(DialogInterface dialoginterface) {
        owner.pendingSort = true;
        owner.onDismissed();
    }
}
