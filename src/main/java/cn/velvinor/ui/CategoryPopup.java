package cn.velvinor.ui;

import android.view.View;

/**
 * Popup window for BookListPopup; it only keeps a reference to its owner.
 */
class CategoryPopup extends DismissablePopup
{
  final BookListPopup owner;

  CategoryPopup(BookListPopup paramBookListPopup, View paramView, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    super(paramView, paramInt1, paramInt2, paramBoolean);
    this.owner = paramBookListPopup;
  }
}
