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
    * With a current book, that book goes into this item's category. Otherwise the selected books
    * move there if there are any; if there are none, the toast is shown and nothing moves.
    */
   @Override
   public void onClick(View v) {
      String tag = categoryItem.tag;
      if (controller.owner.currentBook != null) {
         controller.owner.addBookToCategory(tag, controller.owner.currentBook);
      } else {
         if (controller.owner.selectedBooks != null
               && controller.owner.selectedBooks.size() != 0) {
            controller.owner.moveSelectedBooks(tag);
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
