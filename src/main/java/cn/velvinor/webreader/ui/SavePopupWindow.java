package cn.velvinor.webreader.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * Plain PopupWindow that also keeps a reference to its prompt.
 */
class SavePopupWindow extends PopupWindow {
	final SavePromptPopup popup;

	SavePopupWindow(SavePromptPopup savePromptPopup, View view, int i, int i2, boolean z) {
		super(view, i, i2, z);
		this.popup = savePromptPopup;
	}
}
