/*
 * PopupWindow subclass that keeps a reference to the ExitSharePopup that built it. Size and
 * focusability come straight from the constructor arguments.
 */
package cn.velvinor.share;

import android.view.View;
import android.widget.PopupWindow;

class ExitPopupWindow extends PopupWindow {
	final ExitSharePopup popup;

	ExitPopupWindow(ExitSharePopup popup, View contentView,
			int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		this.popup = popup;
	}
}
