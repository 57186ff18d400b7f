/*
 * Delete confirmation dialog for the member shelf. Confirming turns edit mode off and passes the
 * shelf's selected items, with the dialog checkbox state, to shelfCallback.deleteBooks. Cancelling
 * changes nothing, so edit mode stays on.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.ConfirmDialog;

class MemberShelfCallback2 extends ConfirmDialog
{
    final MemberShelfView shelf;

    MemberShelfCallback2(MemberShelfView memberShelfView, Context context, View anchorView, String title, String message, boolean checkBoxVisible, boolean checkedByDefault, String checkBoxText)
    {
        super(context, anchorView, title, message, checkBoxVisible, checkedByDefault, checkBoxText);
        this.shelf = memberShelfView;
    }

    @Override
    public void onCancel(View view, boolean isChecked) {}

    @Override
    public void onConfirm(View view, boolean isChecked)
    {
        // The flag is cleared before the delete call is made.
        this.shelf.editMode = false;
        this.shelf.shelfCallback.deleteBooks(this.shelf.selectedItems, isChecked);
    }
}
