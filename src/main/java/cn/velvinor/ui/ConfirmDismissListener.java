/*
 * Click handler for a SharePopup: it runs the popup's onShare action and then dismisses its popup
 * window.
 */
package cn.velvinor.ui;

import android.view.View;
import android.view.View.OnClickListener;

class ConfirmDismissListener implements OnClickListener {
	final SharePopup host;

	ConfirmDismissListener(SharePopup host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.onShare();
		host.popupWindow.dismiss();
	}
}
