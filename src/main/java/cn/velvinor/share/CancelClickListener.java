package cn.velvinor.share;

import android.view.View;

/**
 * The cancel button only dismisses the popup. The share page stays open.
 */
class CancelClickListener implements View.OnClickListener {
	final ExitSharePopup popup;

	CancelClickListener(ExitSharePopup paramExitSharePopup) {
		this.popup = paramExitSharePopup;
	}

	@Override
	public void onClick(View v) {
		popup.popupWindow.dismiss();
	}
}
