/*
 * Swallows every touch on the menu panel, so taps inside it never reach the outer layout's dismiss
 * listener.
 */
package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {

	final ProgressMenuFragment menu;

	ConsumeTouchListener(ProgressMenuFragment menu) {
		this.menu = menu;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}

}
