/*
 * Closes the reader menu when a touch is released on its background, but only if the fragment
 * tagged "fragment_web_reader_menu" is present. Returning true consumes every touch event it
 * receives.
 */
package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

class MenuTouchListener implements View.OnTouchListener {

    final WebReaderMenuFragment owner;

    MenuTouchListener(WebReaderMenuFragment owner) {
        this.owner = owner;
    }

    public boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (owner.hostActivity.hasFragment("fragment_web_reader_menu")) {
                owner.closePage();
            }
        }
        return true;
    }
}
