package cn.velvinor.webreader.menu;

import android.view.MotionEvent;
import android.view.View;

/**
 * Releasing a touch closes the dialog and also pops the back stack when a fragment manager is attached.
 */
class DismissTouchListener implements View.OnTouchListener {
	final FontSettingsDialog dialog;

	DismissTouchListener(FontSettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getActionMasked() != MotionEvent.ACTION_UP) {
			return true;
		}
		dialog.closePage();
		if (dialog.getFragmentManager() != null) {
			dialog.getFragmentManager().popBackStack();
		}
		return true;
	}

}
