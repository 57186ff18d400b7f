/*
 * Handles the rename action: it sends a shelf-refresh notice, renames the item's tag to the
 * EditText's current text through the owner, and closes the owner's popup. The refresh notice is
 * sent before the rename runs.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.EditText;

import cn.velvinor.ui.shelf.ShelfUtils;

class RenameCategoryClickListener implements View.OnClickListener {
   final CategoryItem categoryItem;
   final EditText editText;

   RenameCategoryClickListener(CategoryAdapter controller, CategoryItem categoryItem, EditText editText) {
      this.controller = controller;
      this.categoryItem = categoryItem;
      this.editText = editText;
   }

   CategoryAdapter controller;

   @Override
   public void onClick(View v) {
      ShelfUtils.notifyShelfRefresh(controller.owner.mContext, true);
      controller.owner.renameCategory(categoryItem.tag, editText.getText().toString());
      controller.owner.popup.dismiss();
   }
}
