/*
 * Touch handler for ReaderMenuFragment that closes the menu page, but only when a host activity
 * exists and the menu is showing.
 */
package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class MenuBackTouchListener implements View.OnTouchListener {
    final ReaderMenuFragment menuController;

    MenuBackTouchListener(ReaderMenuFragment menuController) {
        this.menuController = menuController;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // The menu closes on release rather than on press.
        if (event.getAction() == MotionEvent.ACTION_UP && menuController.hostActivity != null && menuController.isMenuShowing()) {
            menuController.closePage();
        }
        // Every event is reported as handled, including the down and move events that trigger
        // nothing.
        return true;
    }
}
