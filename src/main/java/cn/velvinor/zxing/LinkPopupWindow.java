/*
 * PopupWindow that also keeps a back reference to the LinkPopupHelper that created it.
 */
package cn.velvinor.zxing;

import android.view.View;
import android.widget.PopupWindow;

class LinkPopupWindow extends PopupWindow {

	final LinkPopupHelper popup;

	LinkPopupWindow(LinkPopupHelper popup, View contentView, int width,
			int height, boolean focusable) {
		super(contentView, width, height, focusable);

		this.popup = popup;
	}
}
