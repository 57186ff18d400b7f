/*
 * Confirmation dialog for deleting a category, which reaches all of its state through the
 * DeleteCategoryClickListener that created it. Confirm deletes the category by the item's tag,
 * closes the dialog, asks the shelf to refresh, and reruns the member shelf's refresh task when a
 * member shelf is current. Cancel only closes the dialog. Both paths find the window through
 * owner.shelfHelper, so the dialog must be stored there before either callback runs. checkCancel
 * is ignored.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.member.MemberShelfView;
import cn.velvinor.ui.shelf.ShelfUtils;

class DeleteCategoryDialog extends ConfirmDialog {
   final DeleteCategoryClickListener parentListener;

   DeleteCategoryDialog(DeleteCategoryClickListener deleteCategoryClickListener, Context mContext, View anchor, String okstr, String messageStr, boolean recomment, boolean cancelrecom, String showcheckbox) {
      super(mContext, anchor, okstr, messageStr, recomment, cancelrecom, showcheckbox);
      parentListener = deleteCategoryClickListener;
   }

   @Override
   public void onConfirm(View v, boolean checkCancel) {
      // Deletion comes first, so the refresh notice and the member-shelf refresh run after the
      // category is already gone.
      parentListener.controller.owner.deleteCategory(parentListener.categoryItem.tag);
      parentListener.controller.owner.shelfHelper.getPopupWindow().dismiss();
      ShelfUtils.notifyShelfRefresh(parentListener.controller.owner.mContext, true);
      if (MemberShelfView.current != null) {
         MemberShelfView.current.runRefreshTask();
      }
   }

   @Override
   public void onCancel(View v, boolean checkCancel) {
      parentListener.controller.owner.shelfHelper.getPopupWindow().dismiss();
   }
}
