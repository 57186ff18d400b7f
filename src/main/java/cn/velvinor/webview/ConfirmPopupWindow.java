/*
 * A PopupWindow that remembers its CloseConfirmPopup; view, width, height and focusable go
 * straight to PopupWindow.
 */
package cn.velvinor.webview;

import android.view.View;
import android.widget.PopupWindow;

class ConfirmPopupWindow extends PopupWindow {
	
	ConfirmPopupWindow(CloseConfirmPopup owner, View view, int fillParent,
			int wrapContent, boolean b) {
		super(view, fillParent, wrapContent, b);
		this.owner = owner;
	}

	final CloseConfirmPopup owner;
}
