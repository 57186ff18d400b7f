/*
 * Click handler that only dismisses the SharePopup's popup window.
 */
package cn.velvinor.ui;

import android.view.View;
import android.view.View.OnClickListener;

class DismissListener2 implements OnClickListener {
	final SharePopup host;

	DismissListener2(SharePopup host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.popupWindow.dismiss();
	}
}
