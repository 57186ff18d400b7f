/*
 * Handles taps on combined list shelf rows. In edit mode a tap toggles the book in the adapter's
 * checked map, updates the select-all label on the shelf view and on any jump fragment, then
 * redraws. Otherwise row 0 under an import tag opens that import screen, and any other row opens
 * its book.
 */
package cn.velvinor.ui.shelf;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.scan.LocalScanFragment;
import cn.velvinor.cloud.download.CloudDiskFragment;
import cn.velvinor.ui.LoginHintFragment;
import cn.velvinor.user.UserPrefs;

class ListItemClickListener implements AdapterView.OnItemClickListener {
	final CombinedListViewShelf shelf;

	ListItemClickListener(CombinedListViewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		String curSelTag = UserPrefs.getCurSelTag();
		// Edit mode is read from the static current shelf view, so that view has to be set before
		// a row is tapped.
		if (ComBinedBookShelfView.current2.editMode) {
			// Row 0 under the import, local-import or net-import tag is an entry row rather than a
			// book, so edit mode never toggles it.
			if (!(shelf.mContext.getString(R.string.bookshelf_import)
					.equalsIgnoreCase(curSelTag) && position == 0)
					&& !(shelf.mContext.getString(R.string.bookimport_localimport)
							.equalsIgnoreCase(curSelTag) && position == 0)
					&& !(shelf.mContext.getString(
							R.string.register_book_netimport).equalsIgnoreCase(
							curSelTag) && position == 0)) {
				// The map holds only checked rows, and an absent key means unchecked, so a tap
				// adds true or removes the key; with one header row, list row 3 maps to book index
				// 2.
				if (shelf.adapter.getCheckedMap().get(position - shelf.listView.getHeaderViewsCount()) == null)
					shelf.adapter.getCheckedMap().put(position - shelf.listView.getHeaderViewsCount(), true);
				else
					shelf.adapter.getCheckedMap().remove(position - shelf.listView.getHeaderViewsCount());

				// The label is mirrored into a shelf fragment found by tag, which may be absent,
				// hence its own null check.
				ShelfFragment jumpFragment = (ShelfFragment) ((IydBaseActivity) shelf.mContext)
						.findFragmentByTag("shelfjumpfragment");

				if (ComBinedBookShelfView.current2 != null
						&& !shelf.adapter.isAllSelected()) {
					ComBinedBookShelfView.current2
							.setSelectAllText(shelf.mContext
									.getText(R.string.lasttabhost_select_all).toString());
					if (jumpFragment != null) {
						jumpFragment.setSelectAllText(shelf.mContext
								.getText(R.string.lasttabhost_select_all).toString());
					}
				} else if (ComBinedBookShelfView.current2 != null
						&& shelf.adapter.isAllSelected()) {
					ComBinedBookShelfView.current2
							.setSelectAllText(shelf.mContext
									.getText(R.string.lasttabhost_cancle_select_all).toString());
					if (jumpFragment != null) {
						jumpFragment.setSelectAllText(shelf.mContext
								.getText(R.string.lasttabhost_cancle_select_all).toString());
					}
				}
				// Redraws so the checkboxes reflect the updated map.
				shelf.refresh();
			}
		} else {
			if (shelf.mContext.getString(R.string.bookshelf_import).equalsIgnoreCase(curSelTag) && position == 0) {
				((IydBaseActivity) shelf.mContext).replaceFragment(
						LoginHintFragment.class,
						"fragment_bookupload_help", true, null);
			} else if (shelf.mContext.getString(R.string.bookimport_localimport)
					.equalsIgnoreCase(curSelTag) && position == 0) {
				Bundle bundle = new Bundle();
				// Limits the file picker to these extensions and starts it at this user's
				// last-used folder, or at the SD card root if none is stored.
				bundle.putString("filter", ".pdf,.txt,.epub,.umd");
				bundle.putString(
						"pathRoot",
						ReadingJoyApp.prefs.getString( "bookcity_"
										+ UserPrefs.getUSER() + "lastpath",
										BookManager.SDCARD_PATH));
				bundle.putString("search", "true");
				((IydBaseActivity) shelf.mContext).replaceFragment(LocalScanFragment.class,
						"file_selector", true, bundle);
			} else if (shelf.mContext.getString(
					R.string.register_book_netimport).equalsIgnoreCase(curSelTag) && position == 0) {
				((IydBaseActivity) shelf.mContext).replaceFragment(
						CloudDiskFragment.class, "disk_list_fragment", true,
						null);
			} else {
				// Removes the header rows from the list position to get the book index before
				// opening.
				shelf.openBook(position - shelf.listView.getHeaderViewsCount());
			}
		}
	}
}
