package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * Any touch closes the dialog and also pops the back stack when a fragment manager is attached.
 */
class DismissTouchListener implements View.OnTouchListener {
	final FontSettingsDialog dialog;

	DismissTouchListener(FontSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		dialog.closePage();
		if (dialog.getFragmentManager() != null) {
			dialog.getFragmentManager().popBackStack();
		}
		return true;
	}

}
