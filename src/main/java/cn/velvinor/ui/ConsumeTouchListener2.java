/*
 * Swallows every touch on the view it is attached to; LoginHintFragment puts it on its root so
 * touches do not pass through the hint.
 */
package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener2 implements View.OnTouchListener {

    final LoginHintFragment fragment;

    ConsumeTouchListener2(LoginHintFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consume all
        return true;
    }
}
