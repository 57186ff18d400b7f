/*
 * Opens the add-shelf menu. Each click creates an AddShelfPopup for the current BookShelfView and
 * drops it under the shelf's add button.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.ui.ShelfMenu;

class AddShelfClickListener implements View.OnClickListener {
	final NewGridViewShelf shelf;

	AddShelfClickListener(NewGridViewShelf ngvShelf, View anchorView1) {
		this.shelf = ngvShelf;
		this.anchorView = anchorView1;
	}

	/**
	 * Kept for AddShelfPopup, which anchors its follow-up edit popup to this view.
	 */
	final View anchorView;

	@Override
	public void onClick(View view) {
		ShelfMenu popup = new AddShelfPopup(this, shelf.mContext,
				BookShelfView.current);
		try {
			popup.getPopupWindow().showAsDropDown(shelf.addButton);
		} catch (Exception e) {

		}

	}
}
