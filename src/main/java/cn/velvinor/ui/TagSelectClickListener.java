package cn.velvinor.ui;

import android.view.View;

import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfUtils;

class TagSelectClickListener implements View.OnClickListener {
   final CategoryItem categoryItem;

   TagSelectClickListener(CategoryAdapter adapter, CategoryItem categoryItem) {
      controller = adapter;
      this.categoryItem = categoryItem;
   }

   CategoryAdapter controller;

   /**
    * With a default category set, moveBooks gets this item's tag and that category. Otherwise the
    * books move to tag if any category exists; if none does, the user is told to create one first.
    */
   @Override
   public void onClick(View v) {
      String tag = categoryItem.tag;
      if (controller.owner.defaultCategory != null) {
         controller.owner.moveBooks(tag, controller.owner.defaultCategory);
      } else {
         if (controller.owner.categories != null
               && controller.owner.categories.size() != 0) {
            controller.owner.moveToCategory(tag);
         } else {
            CustomToast.makeTextFromRes(R.string.shelf_create_default_category, 1000).show();
            controller.owner.popup.dismiss();
            // Returns early so edit mode and the shelf stay as they were when nothing was moved.
            return;
         }
      }
      controller.owner.popup.dismiss();
      ComBinedBookShelfView.current2.editMode = false;
      ShelfUtils.notifyShelfRefresh(controller.owner.mContext, true);
   }
}
