/*
 * Click handler for the help text that does the same as the help button: it replaces the current
 * screen with a DiskEntryFragment tagged "disk_help_fragment".
 */
package cn.velvinor.cloud.download;

import android.view.View;

class DiskHelpTextClickListener implements View.OnClickListener {

    final NetDriveFragment owner;

    DiskHelpTextClickListener(NetDriveFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.activity.replaceFragment(DiskEntryFragment.class, "disk_help_fragment", true, null);
    }
}
