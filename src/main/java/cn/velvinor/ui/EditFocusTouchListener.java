/*
 * Focuses the new-category name field on its first press and opens the keyboard for it.
 */
package cn.velvinor.ui;

import android.os.ResultReceiver;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EditFocusTouchListener
  implements View.OnTouchListener
{
  final BookListPopup owner;

  EditFocusTouchListener(BookListPopup owner)
  {
    this.owner = owner;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    if ((!view.isFocused()) && (event.getAction() == MotionEvent.ACTION_DOWN))
    {
      view.requestFocus();
      // With the hint cleared, an empty field no longer falls back to the suggested name, so
      // confirming it blank is rejected as reserved.
      this.owner.nameEdit.setHint("");
      ((InputMethodManager)this.owner.mContext.getSystemService("input_method")).showSoftInput(view, 0, new ResultReceiver(null));
    }
    // Returning true consumes every touch, so the field's own cursor handling does not run.
    return true;
  }
}
