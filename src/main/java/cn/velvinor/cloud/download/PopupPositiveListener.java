/*
 * Calls the popup's onPositive hook, then dismisses its window, so the hook runs while the popup
 * is still showing.
 */
package cn.velvinor.cloud.download;

import android.view.View;

class PopupPositiveListener implements View.OnClickListener {
	
	final ActionPopup popup;
	
	PopupPositiveListener(ActionPopup actionPopup) {
		popup=actionPopup;
	}

	@Override
	public void onClick(View v) {
		popup.onPositive();
		popup.popupWindow.dismiss();
	}
}
