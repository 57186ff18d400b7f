/*
 * Toggles select-all from the shelf's edit bar, using the button text as the toggle state. When
 * the text equals the label that showEditBar sets, the button switches to the other label and
 * every item in the active adapter is selected. Otherwise the button gets that label back and the
 * selection is cleared. The synced shelf style picks the adapter: the grid adapter for MODERN, the
 * list adapter for SOCIAL.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ShelfStyle;

class SelectAllClickListener2 implements View.OnClickListener {
	final ShelfFragment shelf;
	
	SelectAllClickListener2(ShelfFragment shelfFragment) {
		super();
		this.shelf = shelfFragment;
	}
	@Override
	public void onClick(View view) {
		if (shelf.selectAllButton.getText().equals("\u5168\u9009")) {
			shelf.selectAllButton.setText("\u53d6\u6d88\u5168\u9009");
			ShelfStyle cloudMode = CloudSyncManager.getInstanceFromApp()
					.getSettingsSync().getShelfStyle();
			// Any other style changes only the text, and a null shelf view or adapter is skipped
			// without error.
			if (cloudMode == ShelfStyle.MODERN) {
				if (shelf.gridShelf != null) {
					ShelfAdapter adapter = shelf.gridShelf
							.getGridAdapter();
					if (adapter != null) {
						adapter.selectAll();
					}
				}
			} else if ((cloudMode == ShelfStyle.SOCIAL)
					&& (shelf.listShelf != null)) {
				ShelfAdapter2 adapter = shelf.listShelf
						.getListAdapter();
				if (adapter != null) {
					adapter.selectAll();
				}
			}
		} else {
			shelf.selectAllButton.setText("\u5168\u9009");
			ShelfStyle cloudMode = CloudSyncManager.getInstanceFromApp()
					.getSettingsSync().getShelfStyle();
			if (cloudMode == ShelfStyle.MODERN) {
				if (shelf.gridShelf != null) {
					ShelfAdapter adapter = shelf.gridShelf
							.getGridAdapter();
					if (adapter != null) {
						adapter.clearSelection();
					}
				}
			} else if ((cloudMode == ShelfStyle.SOCIAL)
					&& (shelf.listShelf != null)) {
				ShelfAdapter2 adapter = shelf.listShelf
						.getListAdapter();
				if (adapter != null) {
					adapter.clearChecked();
				}
			}
		}
	}
}
