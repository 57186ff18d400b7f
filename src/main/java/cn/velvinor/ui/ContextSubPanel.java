/*
 * A ShelfItemPopup that also keeps the BookActionPopup that created it; adds no behaviour.
 */
package cn.velvinor.ui;

import android.content.Context;

import cn.velvinor.bookcity.BookListInfo;

class ContextSubPanel extends ShelfItemPopup
{
  final BookActionPopup owner;

  ContextSubPanel(BookActionPopup owner, Context context, BookListInfo book)
  {
    super(context, book);
    this.owner = owner;
  }
}
