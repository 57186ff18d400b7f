package cn.velvinor.share;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow that keeps a reference to the ExitSharePopup that built it.
 */
class ExitPopupWindow extends PopupWindow {
	final ExitSharePopup popup;

	ExitPopupWindow(ExitSharePopup paramExitSharePopup, View paramView,
			int paramInt1, int paramInt2, boolean paramBoolean) {
		// The arguments are content view, width, height and focusable, as PopupWindow takes them.
		super(paramView, paramInt1, paramInt2, paramBoolean);
		this.popup = paramExitSharePopup;
	}
}
