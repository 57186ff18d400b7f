/*
 * Click handler that hides the soft keyboard tied to the dialog's input field, using that field's
 * window token, and then closes the dialog page.
 */
package cn.velvinor.webreader.menu;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class HideKeyboardClickListener implements View.OnClickListener {
	final FontSettingsDialog dialog;

	HideKeyboardClickListener(FontSettingsDialog fontsettingsdialog) {
		dialog = fontsettingsdialog;
	}

	@Override
	public void onClick(View view) {
		InputMethodManager inputmethodmanager = (InputMethodManager) dialog.inputEdit
				.getContext().getSystemService("input_method");
		inputmethodmanager.hideSoftInputFromWindow(
				dialog.inputEdit.getWindowToken(), 0);
		dialog.closePage();
	}
}
