/*
 * Calls the popup's onNegative hook, then dismisses its window, so the hook runs while the popup
 * is still showing.
 */
package cn.velvinor.cloud.download;

import android.view.View;

class PopupNegativeListener implements View.OnClickListener {
	
	final ActionPopup popup;
	
	PopupNegativeListener(ActionPopup actionPopup) {
		popup=actionPopup;
	}

	@Override
	public void onClick(View v) {
		popup.onNegative();
		popup.popupWindow.dismiss();
	}

}
