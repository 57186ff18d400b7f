/*
 * Handles the move button. It refreshes selectedBooks from the active adapter in the same way as
 * the delete button, then opens a BookListPopup at the bottom of the fragment's root view with
 * that list, even when it is empty.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.ui.BookListPopup;

import java.util.List;

class SelectionPopupClickListener implements View.OnClickListener {
	final ShelfFragment shelf;
	
	SelectionPopupClickListener(ShelfFragment shelfFragment) {
		super();
		this.shelf = shelfFragment;
	}
	@Override
	public void onClick(View view) {
		ShelfStyle cloudMode = CloudSyncManager.getInstanceFromApp()
				.getSettingsSync().getShelfStyle();
		if (cloudMode == ShelfStyle.MODERN) {
			// In MODERN mode gridShelf is used without a null check, so refreshShelf must already
			// have created it.
			ShelfAdapter adapter = shelf.gridShelf
					.getGridAdapter();
			if (adapter != null) {
				List selectedTemp = adapter
						.getSelectedItems();
				shelf.selectedBooks.clear();
				if ((selectedTemp != null) && (selectedTemp.size() > 0)) {
					shelf.selectedBooks.addAll(selectedTemp);
				}
			} else {
				shelf.selectedBooks.clear();
			}
		} else if ((cloudMode == ShelfStyle.SOCIAL)
				&& (shelf.listShelf != null)) {
			ShelfAdapter2 adapter = shelf.listShelf
					.getListAdapter();
			if (adapter != null) {
				List selectedTemp = adapter
						.getCheckedItems();
				shelf.selectedBooks.clear();
				if ((selectedTemp != null) && (selectedTemp.size() > 0)) {
					shelf.selectedBooks.addAll(selectedTemp);
				}
			} else {
				shelf.selectedBooks.clear();
			}
		}
		// getView returns the root view that onCreateView returned, so the popup is placed against
		// the whole shelf page.
		new BookListPopup(shelf.getHostActivity(), null, shelf.selectedBooks).showAtBottom(
				shelf.getView(), 0);
	}
}
