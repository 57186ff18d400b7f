/*
 * Click handler that takes the shelf fragment out of edit mode.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class CancelSelectionClickListener implements View.OnClickListener {
	final ShelfFragment shelf;
	
	CancelSelectionClickListener(ShelfFragment shelfFragment) {
		super();
		this.shelf = shelfFragment;
	}
	@Override
	public void onClick(View view) {
		// Must be cleared before setEditMode, whose refresh reads this shared flag to decide bar
		// visibility.
		ComBinedBookShelfView.current2.editMode = false;
		ShelfUtils.notifyShelfRefresh(shelf.getHostActivity(), true);
		shelf.setEditMode(false);
	}
}
