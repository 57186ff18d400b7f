/*
 * Thin DismissablePopup subclass that passes its content view, size and focusable flag straight to
 * the superclass; CategoryEditor uses it as its popup.
 */
package cn.velvinor.ui.shelf;

import android.view.View;

import cn.velvinor.ui.DismissablePopup;

class CategoryPopupWindow extends DismissablePopup{

	CategoryPopupWindow(View contentView, int width, int height,
			boolean focusable) {
		super(contentView, width, height, focusable);
	}
	
}
