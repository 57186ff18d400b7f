/*
 * Closes the brightness panel when a touch is released on its background, but only if the fragment
 * tagged "fragment_reader_light" is still present. Returning true consumes every touch event it
 * receives.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class BrightnessTouchListener implements View.OnTouchListener {

    final BrightnessFragment owner;

    BrightnessTouchListener(BrightnessFragment owner) {
        this.owner = owner;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (owner.hostActivity.hasFragment("fragment_reader_light")) {
                owner.closePage();
            }
        }
        return true;
    }
}
