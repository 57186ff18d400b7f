/*
 * Handles touches on a row's name field in the category list: the first press focuses it and opens
 * the keyboard, and any touch swaps the row's buttons.
 */
package cn.velvinor.ui;

import android.os.ResultReceiver;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

class EditTouchListener
  implements View.OnTouchListener
{
  final CategoryAdapter owner;
  final Button hiddenButton;
  final Button shownButton;

  /**
   * CategoryAdapter passes the delete button as hiddenButton and the rename button as shownButton.
   */
  EditTouchListener(CategoryAdapter owner, Button hiddenButton, Button shownButton)
  {
    this.owner = owner;
    this.hiddenButton = hiddenButton;
    this.shownButton = shownButton;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    if ((!view.isFocused()) && (event.getAction() == MotionEvent.ACTION_DOWN))
    {
      view.requestFocus();
      ((InputMethodManager)this.owner.owner.mContext.getSystemService("input_method")).showSoftInput(view, 0, new ResultReceiver(null));
    }
    this.hiddenButton.setVisibility(View.GONE);
    this.shownButton.setVisibility(View.VISIBLE);
    // All touch events are consumed, so the field's default touch handling, such as cursor
    // placement, does not run.
    return true;
  }
}
