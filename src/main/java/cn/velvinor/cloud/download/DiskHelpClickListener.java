/*
 * Click handler that replaces the current screen with a DiskEntryFragment tagged
 * "disk_help_fragment", passing null as the last argument.
 */
package cn.velvinor.cloud.download;

import android.view.View;

class DiskHelpClickListener implements View.OnClickListener {

    final NetDriveFragment owner;

    DiskHelpClickListener(NetDriveFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.activity.replaceFragment(DiskEntryFragment.class, "disk_help_fragment", true, null);
    }
}
