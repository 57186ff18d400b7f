package cn.velvinor.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key listener for menu dismissal on BACK key press.
 */
class MenuKeyListener implements android.view.View.OnKeyListener {

	final ChoiceDialog menu;

	MenuKeyListener(ChoiceDialog menu) {
        this.menu = menu;
	}

    @Override
	public boolean onKey(View view, int keyCode, KeyEvent keyevent) {
	    // Only BACK key-down is consumed; key-up and other keys pass through unhandled.
	    boolean flag = false;
		// action 0 is ACTION_DOWN, key code 4 is KEYCODE_BACK
		if (keyevent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true below stops the BACK press from also reaching the activity.
			menu.popupWindow.dismiss();
			flag = true;
		}
		return flag;
	}
}
