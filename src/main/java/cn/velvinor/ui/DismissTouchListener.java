/*
 * Dismisses the given DismissableDialog on any touch event, not only a press, and consumes the
 * event so nothing else handles it.
 */
package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;

class DismissTouchListener implements View.OnTouchListener {

    final DismissableDialog dialog;

    DismissTouchListener(DismissableDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        dialog.dismiss();
        return true;
    }
}
