/*
 * Confirmation dialog for deleting the fragment's selected books. Confirming hands the current
 * selection and the checkbox state to the fragment's deleter; cancelling does nothing.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.ConfirmDialog;

class DeleteConfirmDialog extends ConfirmDialog {
	final ShelfFragment shelf;
	
	DeleteConfirmDialog(ShelfFragment shelfFragment, Context context, View anchorView,
			String title, String message, boolean checkBoxVisible,
			boolean checkedByDefault, String checkBoxText) {
		super(context, anchorView, title, message,
				checkBoxVisible, checkedByDefault, checkBoxText);
		this.shelf = shelfFragment;
	}

	@Override
	public void onConfirm(View view, boolean isChecked) {
		// Uses selectedBooks as the delete button's listener last filled it, just before that
		// listener showed this dialog.
		shelf.bookDeleter.deleteBooks(shelf.selectedBooks,
				isChecked);
	}

	@Override
	public void onCancel(View view, boolean isChecked) {
	}
}
