/*
 * Starts a platform download for the fragment's currentPath as it stands at the moment of the
 * click.
 */
package cn.velvinor.cloud.download;

import android.view.View;

class DownloadClickListener implements View.OnClickListener {
    final /* synthetic */ NetDriveFragment host;

    DownloadClickListener(NetDriveFragment netDriveFragment) {
        this.host = netDriveFragment;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        host.startPlatformDownload(host.currentPath);
    }
}
