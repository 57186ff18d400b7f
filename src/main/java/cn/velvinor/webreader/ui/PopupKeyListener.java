/*
 * Key listener on the save prompt's content layout; it returns false for every key, so no key
 * event is consumed here.
 */
package cn.velvinor.webreader.ui;

import android.view.KeyEvent;
import android.view.View;

class PopupKeyListener implements View.OnKeyListener {
	final SavePromptPopup popup;

	PopupKeyListener(SavePromptPopup savePromptPopup) {
		this.popup = savePromptPopup;
	}

	@Override
	public boolean onKey(View view, int i, KeyEvent keyEvent) {
		return false;
	}
}
