/*
 * A PopupWindow that only keeps its owning prompt; content, size and focusability go straight to
 * the platform constructor.
 */
package cn.velvinor.webreader.ui;

import android.view.View;
import android.widget.PopupWindow;

class SavePopupWindow extends PopupWindow {
	final SavePromptPopup popup;

	SavePopupWindow(SavePromptPopup savePromptPopup, View view, int width, int height, boolean focusable) {
		super(view, width, height, focusable);
		this.popup = savePromptPopup;
	}
}
