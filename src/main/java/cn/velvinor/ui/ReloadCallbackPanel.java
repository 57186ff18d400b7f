/*
 * A DeleteBookPopup whose onDeleted hook makes the owning BookActionPopup rebuild its actions
 * through setupActions.
 */
package cn.velvinor.ui;

import android.content.Context;

import cn.velvinor.bookcity.BookListInfo;

class ReloadCallbackPanel extends DeleteBookPopup
{
  final BookActionPopup owner;

  ReloadCallbackPanel(BookActionPopup owner, Context context, BookListInfo book, DataHost host)
  {
    super(context, book, host);
    this.owner = owner;
  }

  @Override
  public void onDeleted()
  {
    this.owner.setupActions();
  }
}
