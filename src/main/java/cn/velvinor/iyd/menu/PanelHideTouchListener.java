/*
 * When a touch is released, closes the brightness panel if it is still attached. It returns true
 * for every event, so the view consumes all touches it receives.
 */
package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸抬起时若亮度面板打开则关闭面板。
 */
class PanelHideTouchListener implements View.OnTouchListener {

	final BrightnessFragment owner;

	PanelHideTouchListener(final BrightnessFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:

			if (owner.isLightShowing())
				owner.closePage();

			break;
		}

		return true;
	}
}
