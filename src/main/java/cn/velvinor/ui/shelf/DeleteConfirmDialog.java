package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.ConfirmDialog;

/**
 * Confirm dialog for deleting the selected books. The flag passed to onConfirm is handed straight
 * to deleteBooks.
 */
class DeleteConfirmDialog extends ConfirmDialog {
	final ShelfFragment shelf;
	
	DeleteConfirmDialog(ShelfFragment shelfFragment, Context paramContext, View paramView,
			String title, String message, boolean checkBoxVisible,
			boolean checkedByDefault, String checkBoxText) {
		super(paramContext, paramView, title, message,
				checkBoxVisible, checkedByDefault, checkBoxText);
		this.shelf = shelfFragment;
	}

	@Override
	public void onConfirm(View paramView, boolean paramBoolean) {
		// Deletes the list filled by the delete button just before the dialog opened.
		shelf.bookDeleter.deleteBooks(shelf.selectedBooks,
				paramBoolean);
	}

	@Override
	public void onCancel(View paramView, boolean paramBoolean) {
	}
}
