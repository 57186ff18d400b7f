/*
 * A DismissablePopup that also keeps the BookListPopup that created it; adds no behaviour.
 */
package cn.velvinor.ui;

import android.view.View;

class CategoryPopup extends DismissablePopup
{
  final BookListPopup owner;

  CategoryPopup(BookListPopup owner, View contentView, int width, int height, boolean focusable)
  {
    super(contentView, width, height, focusable);
    this.owner = owner;
  }
}
