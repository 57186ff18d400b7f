/*
 * Asks the owning InputPopup to show the keyboard when a touch ends; returning true consumes every
 * touch on the view.
 */
package cn.velvinor.ui;

import android.view.MotionEvent;
import android.view.View;

class InputTouchListener implements View.OnTouchListener {
	
	final InputPopup outer;
	
	InputTouchListener(InputPopup inputPopup) {
		outer=inputPopup;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			outer.scheduleShowKeyboard();
			break;
		}
		return true;
	}}
