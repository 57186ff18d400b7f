/*
 * Puts the long-pressed category row, and only that row, into edit mode, redraws the list, then
 * notifies the shelf with false.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.ui.shelf.ShelfUtils;

class ItemLongClickListener
  implements AdapterView.OnItemLongClickListener
{
  final BookListPopup owner;

  ItemLongClickListener(BookListPopup owner)
  {
    this.owner = owner;
  }

  @Override
  public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
  {
    // The position counts the header, so getHeaderViewsCount is subtracted before indexing
    // categoryItems; one header and position 3 give item 2. Header and footer rows report id -1
    // and a footer's index falls past the end, so neither passes. Rows with a null tag or "未分类"
    // are also ignored.
    if ((this.owner.categoryItems != null) && (id != -1L) && (position - this.owner.listView.getHeaderViewsCount() < this.owner.categoryItems.size()) && (((CategoryItem)this.owner.categoryItems.get(position - this.owner.listView.getHeaderViewsCount())).tag != null) && (!"未分类".contentEquals(((CategoryItem)this.owner.categoryItems.get(position - this.owner.listView.getHeaderViewsCount())).tag)))
    {
      for (int i = 0; i < this.owner.categoryItems.size(); i++)
        this.owner.adapter.setChecked(i, false);
      this.owner.adapter.setChecked(position - this.owner.listView.getHeaderViewsCount(), true);
      this.owner.adapter.notifyDataSetChanged();
      ShelfUtils.notifyShelfRefresh(this.owner.mContext, false);
    }
    // Returning false leaves the long press unconsumed.
    return false;
  }
}
