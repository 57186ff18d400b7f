/*
 * Key listener set on the exit popup's root layout. It consumes no key, so every key event goes on
 * to default handling.
 */
package cn.velvinor.share;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
	final ExitSharePopup popup;

	BackKeyListener(ExitSharePopup popup) {
		this.popup = popup;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
