/*
 * Menu callback that keeps its BookShelfPopupClickListener and declares no methods of its own.
 */
package cn.velvinor.ui.member;

import cn.velvinor.ui.MenuCallback;

class PopupCallbackAdapter implements MenuCallback {
	final BookShelfPopupClickListener listener;

	PopupCallbackAdapter(BookShelfPopupClickListener listener) {
		this.listener = listener;
	}
}
