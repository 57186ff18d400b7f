/*
 * On dismiss of the category popup, hides the keyboard via the popup content's window token;
 * HIDE_NOT_ALWAYS leaves a keyboard shown with SHOW_FORCED open.
 */
package cn.velvinor.ui;

import android.view.inputmethod.InputMethodManager;

class KeyboardHideCallback
  implements DismissListener
{
  final BookListPopup owner;

  KeyboardHideCallback(BookListPopup owner)
  {
    this.owner = owner;
  }

  @Override
  public void onDismiss()
  {
    ((InputMethodManager)this.owner.mContext.getSystemService("input_method")).hideSoftInputFromWindow(this.owner.popup.getContentView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  }
}
