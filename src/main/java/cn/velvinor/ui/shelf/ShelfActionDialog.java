/*
 * Confirmation dialog for deleting the shelf's selected books: confirming leaves edit mode and
 * deletes them, forwarding the dialog's checkbox state, while cancelling does nothing.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.ConfirmDialog;

class ShelfActionDialog extends ConfirmDialog {

    final ComBinedBookShelfView view;

    ShelfActionDialog(ComBinedBookShelfView icombinedbookshelfview, Context context, View anchor, String title, String desc, boolean multichoice, boolean checkedByDefault, String confirmTxt) {
        super(context, anchor, title, desc, multichoice, checkedByDefault, confirmTxt);
        view = icombinedbookshelfview;
    }

    @Override
    public void onConfirm(View view1, boolean checked) {
        view.editMode = false;
        // Deletes whatever selectedBooks holds at the moment of confirming.
        view.bookData.deleteBooks(view.selectedBooks, checked);
    }

    @Override
    public void onCancel(View view1, boolean checked) {
    }
}
