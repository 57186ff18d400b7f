/*
 * Dismisses the delete popup on cancel, leaving the book and its files untouched.
 */
package cn.velvinor.ui.member;

import android.view.View;

class DeleteCancelListener implements View.OnClickListener {

	final DeleteBookPopup popup;

	DeleteCancelListener(DeleteBookPopup popup) {
		super();
		this.popup = popup;
	}

	@Override
	public void onClick(View view) {

		popup.popupWindow.dismiss();
	}
}
