/*
 * Close handler for the page. When DiskSyncUtils reports a pending download for the platform, it
 * shows a ScanCancelDialog anchored at parentFolderLayout; otherwise it closes the page at once.
 */
package cn.velvinor.cloud.download;

import android.view.View;

class ScanStartListener implements View.OnClickListener {

    final NetDriveFragment owner;

    ScanStartListener(NetDriveFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        if (DiskSyncUtils.hasPendingDownload(owner.platform))
            (new ScanCancelDialog(this, owner.activity)).showAt(owner.parentFolderLayout, 0);
        else
            owner.closePage();
    }
}
