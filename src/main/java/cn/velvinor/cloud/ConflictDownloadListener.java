/*
 * Click handler that closes the conflict dialog first, then has its sync manager download the
 * conflicting data locally.
 */
package cn.velvinor.cloud;

import android.view.View;

class ConflictDownloadListener implements View.OnClickListener {
    final CloudConflictDialog dialog;

    ConflictDownloadListener(CloudConflictDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.finish();
        dialog.syncManager.downloadConflictToLocal();
    }
}
