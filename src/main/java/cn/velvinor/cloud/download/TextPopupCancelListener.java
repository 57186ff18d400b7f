/*
 * Dismisses the folder popup's window without calling any subclass hook.
 */
package cn.velvinor.cloud.download;

import android.view.View;

class TextPopupCancelListener implements View.OnClickListener {
	
	final TextActionPopup popup;
	
	TextPopupCancelListener(TextActionPopup actionPopup) {
		popup=actionPopup;
	}

	@Override
	public void onClick(View v) {
		popup.popupWindow.dismiss();
	}
}
