package cn.velvinor.webreader.ui;

import android.view.MotionEvent;
import android.view.View;

// Swallows every touch so it does not reach the views underneath.
class ConsumeTouchListener implements View.OnTouchListener {
	/**
	 * The fragment is held but never read here; the listener only consumes events.
	 */
	final NoteEditFragment reader;

	ConsumeTouchListener(NoteEditFragment noteEditFragment) {
		this.reader = noteEditFragment;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return true;
	}
}
