/*
 * Click handler that closes the conflict dialog first, then has its sync manager upload
 * conflicting data to the server.
 */
package cn.velvinor.cloud;

import android.view.View;

class ConflictUploadListener implements View.OnClickListener {
    final CloudConflictDialog dialog;

    ConflictUploadListener(CloudConflictDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.finish();
        dialog.syncManager.uploadConflictToServer();
    }
}
