package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch listener on outer panel — dismisses the panel when a touch is released
 * by popping the fragment back stack.
 */
class PanelTouchDismissListener implements View.OnTouchListener {

	final ReadingStyleFragment owner;

	PanelTouchDismissListener(ReadingStyleFragment fragment) {
		this.owner = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// beforeDismiss runs first. The touch is always consumed, even when there is no fragment
		// manager to pop.
		if (event.getActionMasked() != MotionEvent.ACTION_UP) {
			return true;
		}
		owner.closePage();
		if (owner.getFragmentManager() != null) {
			owner.getFragmentManager().popBackStack();
		}
		return true;
	}
}
