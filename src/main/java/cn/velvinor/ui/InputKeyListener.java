/*
 * Closes the owning InputPopup's popup on the back key and returns false, so the key event still
 * reaches other handlers.
 */
package cn.velvinor.ui;

import android.view.KeyEvent;
import android.view.View;

class InputKeyListener implements View.OnKeyListener {
	
	final InputPopup outer;
	
	InputKeyListener(InputPopup inputPopup) {
		outer=inputPopup;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && outer.popup !=null) {
            outer.popup.dismiss();

        }
        return false;
	}}
