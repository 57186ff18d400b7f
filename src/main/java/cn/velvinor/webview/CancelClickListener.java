package cn.velvinor.webview;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	
	final CloseConfirmPopup owner3;
	
	CancelClickListener(CloseConfirmPopup owner) {
		this.owner3 = owner;
	}

	@Override
	public void onClick(View v) {
		// Only dismisses; the host is not notified.
		owner3.popup.dismiss();
	}
	
}
