/*
 * Touch handler for EditPopup's input field: on finger-up it makes the field focusable and asks
 * for the keyboard through showInputDelayed.
 */
package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;

class InputTouchListener2 implements View.OnTouchListener {
    final EditPopup owner;

    InputTouchListener2(EditPopup owner) {
        this.owner = owner;
    }

    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.owner.inputField.setFocusable(true);
            this.owner.inputField.setFocusableInTouchMode(true);
            // The field was just made focusable, so isFocusable() is true here and the delayed
            // call asks to show the keyboard.
            this.owner.showInputDelayed(this.owner.inputField.isFocusable(), this.owner.inputField);
        }
        // Returning true consumes each event, so the EditText's own onTouchEvent is not called.
        return true;
    }
}
