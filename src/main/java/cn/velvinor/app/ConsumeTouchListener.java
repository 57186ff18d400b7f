/*
 * Touch handler that returns true for every event, so touches on BookDialogFragment's view are
 * consumed there and never reach the views beneath it.
 */
package cn.velvinor.app;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
	
	final BookDialogFragment dialog;

	ConsumeTouchListener(BookDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return true;
	}
}
