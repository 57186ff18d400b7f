/*
 * Delete button on an editing row: closes the editor popup, then opens a DeleteCategoryDialog for
 * this row's item.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

class DeleteCategoryClickListener implements View.OnClickListener{
	final CategoryAdapter parent;
	final CategoryItem item;
	DeleteCategoryClickListener(CategoryAdapter parent,CategoryItem item){
	     this.parent = parent;
	     this.item = item;
	}
	@Override
	public void onClick(View v) {
		parent.owner.popupWindow.dismiss();
		// Stored on owner.confirmDialog because the dialog later dismisses itself through that
		// field.
		parent.owner.confirmDialog = new DeleteCategoryDialog(this,
				parent.owner.mContext, ComBinedBookShelfView.current2.getView(), "删除", "确定删除此分类？", false, false, "同时删除此文件夹内的图书");
			parent.owner.confirmDialog.show(0);
	}
}
