/*
 * Handles the done button of the create panel. It takes the typed name, or the suggested hint when
 * nothing was typed. Reserved and existing names are rejected with a toast while the panel stays
 * open. Otherwise it closes the panel, keyboard and popup, creates the category and reloads the
 * list.
 */
package cn.velvinor.ui.shelf;

import android.text.TextUtils;
import android.view.View;

import cn.velvinor.ui.CustomToast;

class CreateCategoryClickListener implements View.OnClickListener {
	final CategoryEditor parent;
	
	CreateCategoryClickListener(CategoryEditor parent){
	    this.parent = parent;
	}
	
	@Override
	public void onClick(View v) {
		String categoryName = parent.nameInput.getText().toString();
		// If SoftInputTouchListener has already cleared the hint, an empty field yields '' here,
		// and isReservedName then rejects it.
		if(TextUtils.isEmpty(categoryName)){
			categoryName = (String)parent.nameInput.getHint();
		}
		parent.nameInput.setText(null);
		
		boolean reserved = parent.isReservedName(categoryName);
		
		if(true == reserved){
			CustomToast.makeTextFromRes(R.string.str_shelf_tag_ill, 1000).show();
			return;
		}
		
		boolean exist = parent.categoryExists(categoryName);
		
		if(true == exist){
			CustomToast.makeTextFromRes(R.string.str_shelf_tag_exit, 1000).show();
			return;
		}
		parent.editPanel.setVisibility(View.GONE);
		parent.hideKeyboard();
		parent.newCategoryButton.setVisibility(View.VISIBLE);
		if (categoryName != null && !categoryName.equals("")) {
			boolean result = parent.createCategory(categoryName);// 创建一个新分组
			parent.popupWindow.dismiss();
			if (result) {
				// 重新加载分类列表
				CustomToast.makeTextFromRes(R.string.str_shelf_sort_success, 1000).show();
				// Both categories and the adapter's copy are replaced, which keeps the long-click
				// indices aligned with the rows.
				parent.categories = parent.loadCategories();
				parent.adapter.setItems(parent.categories);
				ShelfUtils.notifyShelfRefresh(parent.mContext,true);
			} else {
				CustomToast.makeTextFromRes(R.string.str_shelf_sort_fail, 1000).show();
			}
		} else {
			CustomToast.makeTextFromRes(R.string.str_shelf_sort_name_null, 1000).show();
		}
	}
}
