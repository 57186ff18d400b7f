/*
 * Confirmation dialog whose confirm action leaves edit mode and asks the shelf listener to delete
 * the books in the shelf view's shared selectedBooks list, passing the dialog's checked state.
 * Cancel does nothing, so both the selection and edit mode stay as they were.
 */
package cn.velvinor.maintab.view;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.ConfirmDialog;

class ShelfOperationCallback extends ConfirmDialog {
    final BookShelfView shelfView;

    ShelfOperationCallback(BookShelfView shelfView, Context context,
                           View layout, String title1, String content1, boolean flag,
                           boolean cancelable, String text) {
        super(context, layout, title1, content1, flag,
                cancelable, text);
        this.shelfView = shelfView;
    }

    @Override
    public void onConfirm(View v, boolean checked) {
        shelfView.editMode = false;
        shelfView.shelfListener.deleteBooks(shelfView.selectedBooks,
                checked);
    }

    @Override
    public void onCancel(View v, boolean checked) {
    }
}
