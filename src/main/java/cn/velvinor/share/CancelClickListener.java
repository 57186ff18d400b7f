/*
 * Click handler for the exit popup's cancel button that closes the popup window held by its
 * ExitSharePopup.
 */
package cn.velvinor.share;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final ExitSharePopup popup;

	CancelClickListener(ExitSharePopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		popup.popupWindow.dismiss();
	}
}
