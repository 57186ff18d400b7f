/*
 * Touch listener that returns true for every event. The view it is set on therefore consumes all
 * touches, and none pass through.
 */
package cn.velvinor.share;

import android.view.MotionEvent;
import android.view.View;

class TouchBlockListener implements View.OnTouchListener {
	final ShareFragment owner;

	TouchBlockListener(ShareFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return true;
	}
}
