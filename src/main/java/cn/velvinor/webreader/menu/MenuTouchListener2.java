package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * Handles a touch on the settings panel background by closing the menu.
 */
class MenuTouchListener2 implements View.OnTouchListener {
	final ReaderSettingsMenu settingsMenu;

	MenuTouchListener2(ReaderSettingsMenu readerSettingsMenu) {
		settingsMenu = readerSettingsMenu;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent) {
		// Dismisses first, then pops the back stack only while the fragment is still attached to a
		// manager, once the touch is released. Returns true to consume the touch.
		if (motionevent.getActionMasked() != MotionEvent.ACTION_UP) {
			return true;
		}
		settingsMenu.closePage();
		if (null != settingsMenu.getFragmentManager())
			settingsMenu.getFragmentManager().popBackStack();
		return true;
	}
}
