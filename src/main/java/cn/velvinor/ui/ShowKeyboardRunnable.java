/*
 * Forces the soft keyboard open for the popup's input field, and does nothing while the input
 * method manager is null.
 */
package cn.velvinor.ui;

import android.view.inputmethod.InputMethodManager;

class ShowKeyboardRunnable implements Runnable {
	
	final InputPopup outer;
	
	ShowKeyboardRunnable(InputPopup inputPopup) {
		outer=inputPopup;
	}

	@Override
	public void run() {
		if(outer.inputMethodManager !=null)
			outer.inputMethodManager.showSoftInput(outer.inputField,InputMethodManager.SHOW_FORCED);
	}}
