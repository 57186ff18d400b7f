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

  EditTouchListener(CategoryAdapter paramCategoryAdapter, Button paramButton1, Button paramButton2)
  {
    this.owner = paramCategoryAdapter;
    this.hiddenButton = paramButton1;
    this.shownButton = paramButton2;
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // On the first press of an unfocused field it focuses and opens the keyboard.
    if ((!paramView.isFocused()) && (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN))
    {
      paramView.requestFocus();
      ((InputMethodManager)this.owner.owner.mContext.getSystemService("input_method")).showSoftInput(paramView, 0, new ResultReceiver(null));
    }
    // Every touch hides the first button and shows the second. Returning true consumes the event,
    // so the field's own touch handling never runs.
    this.hiddenButton.setVisibility(View.GONE);
    this.shownButton.setVisibility(View.VISIBLE);
    return true;
  }
}
