/*
 * Dismiss listener that hides the soft keyboard using the window token of the popup's content
 * view. HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED in place.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import cn.velvinor.ui.DismissListener;

class SoftKeyboardHider implements DismissListener {
 	final BookActionPopup actionPopup;

	SoftKeyboardHider(BookActionPopup l) {
		this.actionPopup = l;
	}

	@Override
	public void onDismiss() {
		InputMethodManager imm = (InputMethodManager) actionPopup.mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(actionPopup.popup.getContentView()
				.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
