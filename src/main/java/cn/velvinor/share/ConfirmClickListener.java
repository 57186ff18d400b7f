/*
 * Dismisses the exit popup's window, then asks the popup's owner to close its page.
 */
package cn.velvinor.share;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final ExitSharePopup popup;

	ConfirmClickListener(ExitSharePopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.popupWindow.dismiss();
		popup.owner.closePage();
	}
}
