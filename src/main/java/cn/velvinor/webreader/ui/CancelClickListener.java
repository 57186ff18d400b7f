/*
 * Handles the save prompt's cancel button: it dismisses the popup, then closes the note page
 * without saving anything.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final SavePromptPopup popup;

	CancelClickListener(SavePromptPopup savePromptPopup) {
		this.popup = savePromptPopup;
	}

	@Override
	public void onClick(View view) {
		this.popup.popupWindow.dismiss();
		this.popup.reader.closePage();
	}
}
