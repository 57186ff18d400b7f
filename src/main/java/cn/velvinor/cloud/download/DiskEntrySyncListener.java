/*
 * Closes the owning DiskEntryFragment's page when its view is clicked.
 */
package cn.velvinor.cloud.download;

import android.view.View;

class DiskEntrySyncListener implements View.OnClickListener {
	
	final DiskEntryFragment fragment;
	
	DiskEntrySyncListener(DiskEntryFragment fg) {
		fragment=fg;
	}

	@Override
	public void onClick(View v) {
		fragment.closePage();
	}
}
