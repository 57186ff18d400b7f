/*
 * Outside edit mode a tap opens the book. In edit mode it toggles selection: a key present in the
 * adapter's selected map means selected, and removing it unselects. The select-all button then
 * reads add_to_select_all_books while not everything is selected and select_none once it is, and
 * the shelf is redrawn.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.R;

class ShelfSelectionListener implements ItemClickListener {
	final NewGridViewShelf shelf;

	ShelfSelectionListener(NewGridViewShelf ngvShelf) {
		this.shelf = ngvShelf;
	}

	@Override
	public void onItemClick(View v, int pos, long l) {
		if (ComBinedBookShelfView.current2.editMode) {
			//编辑模式下切换选中状态
			if (shelf.gridAdapter.getSelectedMap().get(pos) == null) {
				shelf.gridAdapter.getSelectedMap().put(pos, true);
			} else {
				shelf.gridAdapter.getSelectedMap().remove(pos);
			}
			if (ComBinedBookShelfView.current2 != null
					&& !shelf.gridAdapter.isAllSelected()) {
				ComBinedBookShelfView.current2.setSelectAllText(shelf.mContext
						.getText(R.string.add_to_select_all_books).toString());
			} else if (ComBinedBookShelfView.current2 != null
					&& shelf.gridAdapter.isAllSelected()) {
				ComBinedBookShelfView.current2.setSelectAllText(shelf.mContext
						.getText(R.string.select_none).toString());
			}
			shelf.refreshShelf();
		} else {
			shelf.openShelfItem(pos);
		}
	}
}
