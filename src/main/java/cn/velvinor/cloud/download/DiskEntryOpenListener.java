/*
 * On a click, builds arguments with a fixed starting path and disk index 0, then has the host
 * activity replace the current fragment with NetDriveFragment under the "disk_file_list_fragment"
 * tag, with the flag set.
 */
package cn.velvinor.cloud.download;

import android.os.Bundle;
import android.view.View;

class DiskEntryOpenListener implements View.OnClickListener {
	final DiskEntryFragment fragment;
	
	DiskEntryOpenListener(DiskEntryFragment fg) {
		fragment=fg;
	}

	@Override
	public void onClick(View v) {
		Bundle args=new Bundle();
		args.putString("currentPath", "/apps/Readingjoy");
		args.putInt("diskIndex", 0);
		fragment.hostActivity.replaceFragment(NetDriveFragment.class, "disk_file_list_fragment", true, args);
	}
}
