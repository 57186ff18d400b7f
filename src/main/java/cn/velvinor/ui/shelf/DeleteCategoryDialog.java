/*
 * Confirmation dialog for deleting one category. Confirming calls deleteCategory with the item
 * captured by the click listener, closes the dialog's popup and asks the shelf to refresh, plus
 * the member shelf when one is current. Cancelling only closes the dialog.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.ConfirmDialog;
import cn.velvinor.ui.member.MemberShelfView;

class DeleteCategoryDialog extends ConfirmDialog{
	final DeleteCategoryClickListener parent;
	DeleteCategoryDialog(DeleteCategoryClickListener parent,Context context,View view,String previewTitle,
			String previewInfo,boolean positiveFlag,boolean negativeFlag,String checkBoxTitle){
		super(context,view,previewTitle,previewInfo,positiveFlag,negativeFlag,checkBoxTitle);
		this.parent = parent;
	}
	@Override
	public void onConfirm(View view, boolean checkBoxChecked) {
		parent.parent.owner.deleteCategory(parent.item.tag);
		// Dismisses through owner.confirmDialog, which DeleteCategoryClickListener set to this
		// dialog before showing it.
		parent.parent.owner.confirmDialog.getPopupWindow().dismiss();
		ShelfUtils.notifyShelfRefresh(parent.parent.owner.mContext, true);
		if(MemberShelfView.current != null) {
			MemberShelfView.current.runRefreshTask();
		}
	}
	@Override
	public void onCancel(View view, boolean checkBoxChecked) {
		parent.parent.owner.confirmDialog.getPopupWindow().dismiss();
	}
}
