package cn.velvinor.iyd.menu;

import android.view.MotionEvent;
import android.view.View;

// 触屏监听
class TouchDismissListener implements View.OnTouchListener {
	final LayoutSettingsFragment panel;

	TouchDismissListener(LayoutSettingsFragment settingsPopupWindow) {
		panel = settingsPopupWindow;
	}

	/**
	 * Always consumes the touch; when the gesture ends, runs the panel's own close step first, then
	 * pops the back stack when there is one.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() != MotionEvent.ACTION_UP) {
			return true;
		}
		panel.closePage();
		if (panel.getFragmentManager() != null) {
			panel.getFragmentManager().popBackStack();
		}
		return true;
	}

}
