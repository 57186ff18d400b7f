package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * Releasing a touch on the panel's root closes it and pops the menu back stack when a menu manager exists.
 * Returning true consumes the event.
 */
class PanelTouchListener implements View.OnTouchListener {
	final ReaderProgressFragment panel;

	PanelTouchListener(ReaderProgressFragment panel) {
		this.panel = panel;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() != MotionEvent.ACTION_UP) {
			return true;
		}
		panel.closePage();
		if (panel.getFragmentManager() != null){
			panel.getFragmentManager().popBackStack();
		}
		return true;
	}

}
