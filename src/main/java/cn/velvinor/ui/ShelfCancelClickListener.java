/*
 * Cancel handler for ShelfItemPopup: dismisses the popup and does nothing with bookInfo.
 */
package cn.velvinor.ui;

import android.view.View;

class ShelfCancelClickListener implements View.OnClickListener {
    final ShelfItemPopup popup;

    ShelfCancelClickListener(ShelfItemPopup shelfItemPopup) {
      this.popup = shelfItemPopup;
    }

	public void onClick(View v) {
		popup.popupWindow.dismiss();
	}
}
