/*
 * Touch handler on the menu panel that reports every event as handled. Touches inside the panel
 * therefore never reach the root view's close handler.
 */
package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class MenuPanelTouchListener implements View.OnTouchListener {
    final ReaderMenuFragment2 fragment;

    MenuPanelTouchListener(ReaderMenuFragment2 fragment) {
        this.fragment = fragment;
    }

    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
