package cn.velvinor.cloud.download;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.IydBaseActivity;

/**
 * Sorts the open drive listing by the tapped menu position and closes the menu.
 */
class FileListItemClickListener implements AdapterView.OnItemClickListener {

	final SortMenuPopup popup;

	FileListItemClickListener(SortMenuPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Found by the tag CloudDiskFragment uses when it opens a listing. When that page is
		// absent, sorting is skipped.
		NetDriveFragment fragment = (NetDriveFragment) ((IydBaseActivity) popup.mContext).findFragmentByTag("disk_file_list_fragment");
		if (fragment != null) {
			fragment.sortBy(position);
		}
		// The menu closes whether or not a sort ran.
		popup.popupWindow.dismiss();
	}
}
