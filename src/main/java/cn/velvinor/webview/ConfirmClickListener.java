/*
 * Confirms closing: tells the bar's host its pages are done via onPagesReady, then dismisses the
 * popup.
 */
package cn.velvinor.webview;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	
	final CloseConfirmPopup confirmPopup;
	
	ConfirmClickListener(CloseConfirmPopup owner) {
		this.confirmPopup = owner;
	}

	@Override
	public void onClick(View v) {
		confirmPopup.owner.host.onPagesReady();
		confirmPopup.popup.dismiss();
	}
	
}
