/*
 * PopupWindow that also holds the ChoiceDialog it belongs to; the constructor passes content view,
 * size and focus flag straight to PopupWindow.
 */
package cn.velvinor.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow subclass used by {@link ChoiceDialog}.
 */
class MenuPopupWindow extends PopupWindow {

	final ChoiceDialog menu;

	MenuPopupWindow(ChoiceDialog menu, View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
		this.menu = menu;
	}
}
