package cn.velvinor.webview;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
	
	final CloseConfirmPopup owner3;
	
	ConfirmClickListener(CloseConfirmPopup owner) {
		this.owner3 = owner;
	}

	@Override
	public void onClick(View v) {
		// Notifies the host before dismissing the popup.
		owner3.owner.host.onPagesReady();
		owner3.popup.dismiss();
	}
	
}
