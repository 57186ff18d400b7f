/*
 * On confirm, closes the popup, removes the book using the checkbox as the file-removal choice,
 * then notifies the subclass.
 */
package cn.velvinor.ui.member;

import android.view.View;

class DeleteConfirmListener implements View.OnClickListener {

	final DeleteBookPopup popup;

	DeleteConfirmListener(DeleteBookPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View view) {
		
		popup.popupWindow.dismiss();
		popup.removeBook(popup.keepCheckBox.isChecked());
		
		popup.onBookRemoved();
		
	}
}
