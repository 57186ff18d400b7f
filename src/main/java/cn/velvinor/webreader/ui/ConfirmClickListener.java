/*
 * Handles the save prompt's confirm button: it marks the page to close once saving finishes,
 * starts the save, then dismisses the popup.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	final SavePromptPopup popup;

	ConfirmClickListener(SavePromptPopup savePromptPopup) {
		this.popup = savePromptPopup;
	}

	@Override
	public void onClick(View view) {
		// Set before saveEditing because saveNote in JsBridgeListener reads this flag after
		// writing, clears it and closes the page.
		this.popup.reader.closeAfterSave = true;
		this.popup.reader.saveEditing();
		this.popup.popupWindow.dismiss();
	}
}
