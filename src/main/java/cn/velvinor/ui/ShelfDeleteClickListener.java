/*
 * Confirm handler for ShelfItemPopup: passes the popup's bookInfo to
 * BookShelfView.current.uploadBook, then dismisses the popup.
 */
package cn.velvinor.ui;

import android.view.View;

import cn.velvinor.maintab.view.BookShelfView;

class ShelfDeleteClickListener implements View.OnClickListener {
    final ShelfItemPopup popup;

    ShelfDeleteClickListener(ShelfItemPopup shelfItemPopup) {
      this.popup = shelfItemPopup;
    }

	public void onClick(View v) {
		BookShelfView.current.uploadBook(popup.bookInfo);
		popup.popupWindow.dismiss();
	}
}
