package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.ConfirmDialog;

/**
 * Confirmation dialog whose confirm button applies shelfCallback to the current selection.
 */
class MemberShelfCallback2 extends ConfirmDialog
{
    final MemberShelfView shelf;

    MemberShelfCallback2(MemberShelfView memberShelfView, Context paramContext, View paramView, String paramString1, String paramString2, boolean paramBoolean1, boolean paramBoolean2, String paramString3)
    {
        super(paramContext, paramView, paramString1, paramString2, paramBoolean1, paramBoolean2, paramString3);
        this.shelf = memberShelfView;
    }

    /**
     * Cancel does nothing, so edit mode and the selection stay as they were.
     */
    @Override
    public void onCancel(View paramView, boolean paramBoolean) {}

    @Override
    public void onConfirm(View paramView, boolean paramBoolean)
    {
        // Edit mode is cleared before the callback runs, so anything the callback redraws already
        // sees it as off.
        this.shelf.editMode = false;
        this.shelf.shelfCallback.deleteBooks(this.shelf.selectedItems, paramBoolean);
    }
}
