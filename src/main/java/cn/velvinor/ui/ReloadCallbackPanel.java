package cn.velvinor.ui;

import android.content.Context;

import cn.velvinor.bookcity.BookListInfo;

/**
 * Delete popup tied to a BookActionPopup; after a deletion it rebuilds that popup's actions.
 */
class ReloadCallbackPanel extends DeleteBookPopup
{
  final BookActionPopup owner;

  ReloadCallbackPanel(BookActionPopup paramBookActionPopup, Context paramContext, BookListInfo paramBookListInfo, DataHost paramDataHost)
  {
    super(paramContext, paramBookListInfo, paramDataHost);
    this.owner = paramBookActionPopup;
  }

  @Override
  public void onDeleted()
  {
    this.owner.setupActions();
  }
}
