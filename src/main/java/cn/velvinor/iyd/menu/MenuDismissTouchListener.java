/*
 * On finger-up over the outer layout, closes the page and pops the back stack, but only while a
 * fragment tagged TxtReaderJump is present; every touch is consumed.
 */
package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class MenuDismissTouchListener implements View.OnTouchListener {

	final ProgressMenuFragment menu;

	MenuDismissTouchListener(ProgressMenuFragment menu) {
		this.menu = menu;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (menu.isTxtJumpShown()) {
				menu.closePage();
				// Popping is skipped when there is no activity or the fragment isn't resumed.
				if (menu.getActivity() != null && menu.isResumed()) {
					menu.getActivity().getSupportFragmentManager().popBackStack();
				}
			}
		}
		return true;
	}

}
