/*
 * Click handler that closes the conflict dialog, then has its sync manager continue the conflicted
 * sync.
 */
package cn.velvinor.cloud;

import android.view.View;

class ConflictContinueListener implements View.OnClickListener {
    final CloudConflictDialog dialog;

    ConflictContinueListener(CloudConflictDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.finish();
        dialog.syncManager.continueConflictSync();
    }
}
