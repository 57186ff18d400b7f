/*
 * Dismisses the close-confirmation popup when its cancel button is clicked, and does nothing else.
 */
package cn.velvinor.webview;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	
	final CloseConfirmPopup confirmPopup;
	
	CancelClickListener(CloseConfirmPopup owner) {
		this.confirmPopup = owner;
	}

	@Override
	public void onClick(View v) {
		confirmPopup.popup.dismiss();
	}
	
}
