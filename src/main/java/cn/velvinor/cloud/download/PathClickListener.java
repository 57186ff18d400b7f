/*
 * Click handler that goes up one level: it takes the parent of the fragment's currentPath and
 * passes it to startPlatformDownload.
 */
package cn.velvinor.cloud.download;

import android.view.View;

class PathClickListener implements View.OnClickListener {

    final NetDriveFragment owner;

    PathClickListener(NetDriveFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        String parentPath = owner.getParentPath(owner.currentPath);
        owner.startPlatformDownload(parentPath);
    }
}
