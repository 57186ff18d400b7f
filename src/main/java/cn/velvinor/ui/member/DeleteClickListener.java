/*
 * Handles the delete button on a group row by closing the group popup, then showing a confirmation
 * dialog that deletes that row's group.
 */
package cn.velvinor.ui.member;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
	final ShelfOptionsDialog adapter;
	final ShelfItem group;
	DeleteClickListener(ShelfOptionsDialog adaptersshelf,ShelfItem groupitem)
	{
		adapter=adaptersshelf;
		group = groupitem;
	}
	@Override
	public void onClick(View view) {
		adapter.panel.popup.dismiss();
		// 显示提示框
		adapter.panel.deleteDialog = new DeleteConfirmDialog(this,
				adapter.panel.mContext, MemberShelfView.current.getView(), "删除",
				"确定删除此分类？", false, false, "同时删除此文件夹内的图书");
		adapter.panel.deleteDialog.show(0);
	}

}
