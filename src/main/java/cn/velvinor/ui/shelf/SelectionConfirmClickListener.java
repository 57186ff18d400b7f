/*
 * Handles the delete button by copying the active adapter's selection into the fragment's
 * selectedBooks. If that list ends up empty it shows a short toast; otherwise it opens the delete
 * confirmation dialog. The synced shelf style picks the source: the grid adapter's selected items
 * for MODERN, the list adapter's checked items for SOCIAL.
 */
package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.ShelfStyle;
import cn.velvinor.ui.CustomToast;

import java.util.List;

class SelectionConfirmClickListener implements View.OnClickListener {
	final ShelfFragment shelf;
	
	SelectionConfirmClickListener(ShelfFragment shelfFragment) {
		super();
		this.shelf = shelfFragment;
	}
	@Override
	public void onClick(View view) {
		ShelfStyle cloudMode = CloudSyncManager.getInstanceFromApp()
				.getSettingsSync().getShelfStyle();
		// If the matching shelf view is null, or the style is neither value, selectedBooks keeps
		// whatever an earlier click left in it.
		if (cloudMode == ShelfStyle.MODERN) {
			if (shelf.gridShelf != null) {
				ShelfAdapter adapter = shelf.gridShelf
						.getGridAdapter();
				if (adapter != null) {
					List selectedTemp = adapter
							.getSelectedItems();
					// Cleared before copying so books deselected since the last click drop out; a
					// null adapter clears it as well.
					shelf.selectedBooks.clear();
					if ((selectedTemp != null) && (selectedTemp.size() > 0)) {
						shelf.selectedBooks.addAll(selectedTemp);
					}
				} else {
					shelf.selectedBooks.clear();
				}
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
		if ((shelf.selectedBooks != null)
				&& (shelf.selectedBooks.size() == 0)) {
			CustomToast.makeText("\u6ca1\u6709\u9009\u4e2d\u4efb\u4f55\u56fe\u4e66", Toast.LENGTH_SHORT).show();
		} else {
			shelf.deleteDialog.show(0);
		}
	}
}
