/*
 * Handles taps on shelf cells according to the currently selected tag and whether the shelf is in
 * edit mode. In edit mode, the fixed entry cells at the head of some tags are ignored, and any
 * other tap toggles that position in the adapter's selection map, updates the select-all label and
 * redraws the shelf. Outside edit mode, those entry cells open the cloud sync panel or a fragment,
 * and every other tap goes to the shelf's openShelfItem.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.scan.LocalScanFragment;
import cn.velvinor.cloud.download.CloudDiskFragment;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.LoginHintFragment;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.ui.NoteListActivity;

class ShelfItemClickListener3 implements ItemClickListener {
	final GridViewShelf shelf;
	final Context context;

	ShelfItemClickListener3(GridViewShelf shelf, Context context) {
		this.shelf = shelf;
		this.context = context;
	}

	@Override
	public void onItemClick(View view, int position, long id) {
		String selectTagName = UserPrefs.getCurSelTag();

		if (BookShelfView.current.editMode) {
			// The literal tag string and the network-disk tag reserve positions 0 and 1, and the
			// upload and local-scan tags reserve position 0, so these cells can never be selected.
			if ("最近阅读".equalsIgnoreCase(selectTagName) && (position == 0 || position == 1)) {
				return;
			} else if (shelf.mContext.getString(R.string.hint_bookupload).equalsIgnoreCase(selectTagName) && position == 0) {
				return;
			} else if (shelf.mContext.getString(R.string.localbookscan).equalsIgnoreCase(selectTagName) && position == 0) {
				return;
			} else if (shelf.mContext.getString(R.string.network_disk).equalsIgnoreCase(selectTagName) && (position == 0 || position == 1)) {
				return;
			}

			// A position counts as selected only while its key is present; removing the key
			// instead of storing false keeps absence as the only unselected state, so tapping
			// position 5 twice leaves no entry for 5.
			if (shelf.gridAdapter.getSelectedMap().get(position) == null) {
				shelf.gridAdapter.getSelectedMap().put(position, true);
			} else {
				shelf.gridAdapter.getSelectedMap().remove(position);
			}

			// The label changes to cancel-select-all once every item is selected, and otherwise
			// offers select-all.
			if (BookShelfView.current != null && !shelf.gridAdapter.isAllSelected()) {
				BookShelfView.current.setSelectAllText(
						shelf.mContext.getText(R.string.selectall).toString());
			} else if (BookShelfView.current != null && shelf.gridAdapter.isAllSelected()) {
				BookShelfView.current.setSelectAllText(
						shelf.mContext.getText(R.string.cancel_select_all).toString());
			}

			shelf.refreshShelf();
		} else {
			if ("最近阅读".equalsIgnoreCase(selectTagName)) {
				if (position == 0) {
					// The sync panel is created on first use and kept on the shelf, so later taps
					// reuse the same panel.
					if (shelf.cloudSyncPanel == null) {
						shelf.cloudSyncPanel = new CloudSyncPanel(context,
								shelf.findViewById(R.id.cloud_sync_panel));
					}
					shelf.cloudSyncPanel.show();
					return;
				} else if (position == 1) {
					((IydBaseActivity) shelf.getContext()).replaceFragment(
							NoteListActivity.class, "fragment_note_list", true, null);
					return;
				}
			} else if (shelf.mContext.getString(R.string.hint_bookupload).equalsIgnoreCase(selectTagName) && position == 0) {
				((IydBaseActivity) shelf.mContext).replaceFragment(
						LoginHintFragment.class, "fragment_bookupload_help", true, null);
				return;
			} else if (shelf.mContext.getString(R.string.localbookscan).equalsIgnoreCase(selectTagName) && position == 0) {
				Bundle bundle = new Bundle();
				// The scanner is given the file extensions to list, a starting directory taken
				// from the user's last saved path with the SD card path as the fallback, and a
				// search flag.
				bundle.putString("filter", ".pdf,.txt,.epub,.umd");
				bundle.putString("pathRoot", ReadingJoyApp.sysInfo.getString(
						"bookcity_" + UserPrefs.getUSER() + "lastpath", BookManager.SDCARD_PATH));
				bundle.putString("search", "true");
				((IydBaseActivity) shelf.mContext).replaceFragment(
						LocalScanFragment.class, "file_selector", true, bundle);
				return;
			} else if (shelf.mContext.getString(R.string.network_disk).equalsIgnoreCase(selectTagName)) {
				if (position == 0) {
					if (shelf.cloudSyncPanel == null) {
						shelf.cloudSyncPanel = new CloudSyncPanel(context,
								shelf.findViewById(R.id.cloud_sync_panel));
					}
					shelf.cloudSyncPanel.show();
					return;
				} else if (position == 1) {
					((IydBaseActivity) shelf.mContext).replaceFragment(
							CloudDiskFragment.class, "disk_list_fragment", true, null);
					return;
				}
			}

			shelf.openShelfItem(position);
		}
	}
}
