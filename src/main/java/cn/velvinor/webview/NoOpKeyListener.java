/*
 * Key listener for the confirm popup's root that handles nothing; it returns false, so every key
 * passes on.
 */
package cn.velvinor.webview;

import android.view.KeyEvent;
import android.view.View;

class NoOpKeyListener implements View.OnKeyListener {
	
	final CloseConfirmPopup owner;
	
	NoOpKeyListener(CloseConfirmPopup owner) {
		this.owner = owner;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
}
