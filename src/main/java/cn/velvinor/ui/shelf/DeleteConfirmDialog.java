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
			String paramString1, String paramString2, boolean paramBoolean1,
			boolean paramBoolean2, String paramString3) {
		super(paramContext, paramView, paramString1, paramString2,
				paramBoolean1, paramBoolean2, paramString3);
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
