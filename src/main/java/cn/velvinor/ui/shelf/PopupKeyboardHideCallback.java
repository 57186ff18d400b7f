/*
 * Runs when the category popup is dismissed and hides the soft keyboard for the popup's window.
 * HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED in place.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import cn.velvinor.ui.DismissListener;

class PopupKeyboardHideCallback implements DismissListener{
	final CategoryEditor parent;
	PopupKeyboardHideCallback(CategoryEditor parent){
	     this.parent = parent;
	}
	@Override
	public void onDismiss() {
		InputMethodManager imm = (InputMethodManager) parent.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(parent.popupWindow.getContentView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
}
