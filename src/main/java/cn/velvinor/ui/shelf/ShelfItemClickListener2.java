/*
 * Handles taps on the last-read shelf list, where list row n maps to book n-1. In edit mode a tap
 * toggles that book in the adapter's checked map, updates the select-all label and redraws;
 * otherwise it opens the book.
 */
package cn.velvinor.ui.shelf;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.maintab.view.BookShelfView;

class ShelfItemClickListener2 implements AdapterView.OnItemClickListener {
	final CombinedLastReadListViewShelf shelf;

	ShelfItemClickListener2(CombinedLastReadListViewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		if (BookShelfView.current.editMode) {
			// A missing key means unchecked, so a first tap on row 3 stores true for book 2 and a
			// second tap removes it.
			if (shelf.adapter.getCheckedPositions().get(position - 1) == null)
				shelf.adapter.getCheckedPositions().put(position - 1, true);
			else
				shelf.adapter.getCheckedPositions().remove(position - 1);
			if (BookShelfView.current != null
					&& !shelf.adapter.isAllSelected()) {
				BookShelfView.current.setSelectAllText(shelf.mContext
						. getText(R.string.lasttabhost_select_all)
						. toString());
			} else if (BookShelfView.current != null
					&& shelf.adapter.isAllSelected()) {
				BookShelfView.current. setSelectAllText(shelf.mContext
						. getText(R.string.lasttabhost_cancle_select_all)
						.toString());
			}
			shelf.refresh();
		} else {
			shelf.openBook(position - 1);
		}
	}
}
