package cn.velvinor.ui;

import android.content.Context;

import cn.velvinor.bookcity.BookListInfo;

/**
 * ShelfItemPopup that only keeps a reference to its owning BookActionPopup.
 */
class ContextSubPanel extends ShelfItemPopup
{
  final BookActionPopup owner;

  ContextSubPanel(BookActionPopup paramBookActionPopup, Context paramContext, BookListInfo paramBookListInfo)
  {
    super(paramContext, paramBookListInfo);
    this.owner = paramBookActionPopup;
  }
}
