/*
 * Confirmation dialog for deleting one group, reached through the DeleteClickListener that created
 * it. It holds that listener so it can get to both the panel and the row's item.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.View;

import cn.velvinor.ui.ConfirmDialog;

class DeleteConfirmDialog extends ConfirmDialog {
	final DeleteClickListener deleteParent;
	DeleteConfirmDialog(DeleteClickListener deleteParents,Context context, View parentView, String title,
			String text, boolean showOkBtn, boolean showCancelBtn, String infoText)
	{
		super(context, parentView, title, text, showOkBtn, showCancelBtn, infoText);
		deleteParent = deleteParents;
	}
	@Override
	public void onConfirm(View view, boolean isInformChecked) {
		// The group is deleted before the dialog closes. deleteGroup sets categoryChanged when the
		// current tag was this group or "未分类". Only in that case is the shelf refreshed.
		deleteParent.adapter.panel.deleteGroup(deleteParent.group.tag);
		// deleteDialog is this dialog, assigned by DeleteClickListener before show().
		deleteParent.adapter.panel.deleteDialog.getPopupWindow().dismiss();
		// 如果删掉的是当前分类则刷新
		if (deleteParent.adapter.panel.categoryChanged)
			MemberShelfView.current.runRefreshTask();
	}

	@Override
	public void onCancel(View view, boolean isInformChecked) {
		deleteParent.adapter.panel.deleteDialog.getPopupWindow().dismiss();
	}
}
