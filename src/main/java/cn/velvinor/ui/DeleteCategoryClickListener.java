/*
 * Handles the category delete action. It closes the owner's current popup, builds a
 * DeleteCategoryDialog anchored on the combined shelf view, and shows it.
 */
package cn.velvinor.ui;

import android.view.View;

import cn.velvinor.ui.shelf.ComBinedBookShelfView;

class DeleteCategoryClickListener implements View.OnClickListener {
   final CategoryItem categoryItem;

   DeleteCategoryClickListener(CategoryAdapter controller, CategoryItem categoryItem) {
      this.controller = controller;
      this.categoryItem = categoryItem;
   }

   CategoryAdapter controller;

   @Override
   public void onClick(View v) {
      controller.owner.popup.dismiss();
      // The dialog is stored in owner.shelfHelper because DeleteCategoryDialog later reads it back
      // from there to dismiss its own window.
      controller.owner.shelfHelper = new DeleteCategoryDialog(this,
            controller.owner.mContext, ComBinedBookShelfView.current2.getView(),
            "删除", "确定删除此分类？", false, false, "同时删除此文件夹内的图书");
      controller.owner.shelfHelper.show(0);
   }
}
