/*
 * Calls the popup's onConfirm hook, then dismisses its window, so the hook runs while the popup is
 * still open.
 */
package cn.velvinor.cloud.download;

import android.view.View;

class TextPopupConfirmListener implements View.OnClickListener {
	
	final TextActionPopup popup;
	
	TextPopupConfirmListener(TextActionPopup actionPopup) {
		popup=actionPopup;
	}

	@Override
	public void onClick(View v) {
		popup.onConfirm();
		popup.popupWindow.dismiss();
	}
	
}
