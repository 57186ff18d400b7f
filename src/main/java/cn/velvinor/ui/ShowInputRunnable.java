/*
 * Keyboard action that EditPopup.showInputDelayed posts. When run, it either toggles the soft
 * keyboard or hides it from the EditText's window, depending on the show flag fixed at
 * construction.
 */
package cn.velvinor.ui;

import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class ShowInputRunnable implements Runnable {
    final EditPopup owner;
    final EditText text;
    final boolean show;

    ShowInputRunnable(EditPopup owner, EditText editText, boolean show) {
        this.owner = owner;
        this.text = editText;
        this.show = show;
    }

    public void run() {
        InputMethodManager imm = (InputMethodManager) this.text.getContext().getSystemService("input_method");
        if (this.show) {
            // toggleSoftInput flips the keyboard's state rather than forcing it open, so if the
            // keyboard is already showing, this call can hide it.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        } else {
            imm.hideSoftInputFromWindow(this.text.getWindowToken(), 0);
        }
    }
}
