package cn.velvinor.ui;

import android.os.ResultReceiver;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class EditFocusTouchListener
  implements View.OnTouchListener
{
  final BookListPopup owner;

  EditFocusTouchListener(BookListPopup paramBookListPopup)
  {
    this.owner = paramBookListPopup;
  }

  @Override
  public boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // The first press on the unfocused name field focuses it, clears the suggested hint and opens
    // the keyboard. Returning true consumes every touch.
    if ((!paramView.isFocused()) && (paramMotionEvent.getAction() == MotionEvent.ACTION_DOWN))
    {
      paramView.requestFocus();
      this.owner.nameEdit.setHint("");
      ((InputMethodManager)this.owner.mContext.getSystemService("input_method")).showSoftInput(paramView, 0, new ResultReceiver(null));
    }
    return true;
  }
}
