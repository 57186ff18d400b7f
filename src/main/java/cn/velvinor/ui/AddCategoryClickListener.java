/*
 * Takes the name typed into the new-category footer, or the suggested hint when nothing was typed,
 * and adds it as a category through BookListPopup. Reserved or existing names are rejected with a
 * toast and leave the edit row open. Once the checks pass, the edit row is closed before the add
 * is attempted, and a successful add reloads the list.
 */
package cn.velvinor.ui;

import android.text.TextUtils;
import android.view.View;

import cn.velvinor.ui.shelf.ShelfUtils;

class AddCategoryClickListener
  implements View.OnClickListener
{
  final BookListPopup owner;

  AddCategoryClickListener(BookListPopup owner)
  {
    this.owner = owner;
  }

  @Override
  public void onClick(View view)
  {
    // Empty text falls back to the hint set by updateDefaultName, e.g. "新建分类2". If
    // EditFocusTouchListener has cleared the hint to "", the name is empty and is rejected as
    // reserved.
    String str = this.owner.nameEdit.getText().toString();
    if (TextUtils.isEmpty(str))
      str = (String)this.owner.nameEdit.getHint();
    this.owner.nameEdit.setText(null);
    if (true == this.owner.isReservedCategory(str))
    {
      CustomToast.makeTextFromRes(R.string.str_shelf_tag_ill, 1000).show();
      return;
    }
    if (true == this.owner.categoryExists(str))
    {
      CustomToast.makeTextFromRes(R.string.str_shelf_tag_exit, 1000).show();
      return;
    }
    this.owner.editLayout.setVisibility(View.GONE);
    this.owner.hideKeyboard();
    this.owner.addButtonLayout.setVisibility(View.VISIBLE);
    if ((str == null) || (str.equals("")))
    {
      CustomToast.makeTextFromRes(R.string.str_shelf_sort_name_null, 1000).show();
      return;
    }
    if (this.owner.addCategory(str))
    {
      CustomToast.makeTextFromRes(R.string.str_shelf_sort_success, 1000).show();
      // The list is re-read from the DAO and pushed into the adapter, so rows appear in
      // loadCategories' order.
      this.owner.categoryItems = this.owner.loadCategories();
      this.owner.adapter.setItems(this.owner.categoryItems);
      ShelfUtils.notifyShelfRefresh(this.owner.mContext, true);
      return;
    }
    CustomToast.makeTextFromRes(R.string.str_shelf_sort_fail, 1000).show();
  }
}
