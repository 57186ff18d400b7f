/*
 * When the group popup is dismissed, hides the soft keyboard using the popup content's window
 * token.
 */
package cn.velvinor.ui.member;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import cn.velvinor.ui.DismissListener;

class KeyboardHideListener implements DismissListener {
	final GroupManagerPopup panel;
	KeyboardHideListener(GroupManagerPopup grouppanel)
	{
		panel=grouppanel;
	}
	@Override
	public void onDismiss() {
		InputMethodManager imm = (InputMethodManager) panel.mContext
				.getSystemService(Context.INPUT_METHOD_SERVICE);		
		imm.hideSoftInputFromWindow(panel.popup.getContentView()
				.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

}
