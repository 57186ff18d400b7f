/*
 * Jumps the book view to the percent typed in the two input fields, then hides the keyboard and
 * closes the page.
 */
package cn.velvinor.iyd.menu;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ConfirmJumpClickListener implements View.OnClickListener {

	final ProgressMenuFragment menu;

	ConfirmJumpClickListener(ProgressMenuFragment menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {

		// Empty fields count as 0, so an integer of "12" with an empty decimal gives "12.0", and
		// two empty fields give "0.0".
		CharSequence integer = menu.integerInput.getText().length() == 0 ? "0" : menu.integerInput.getText().toString();
		CharSequence decimal = menu.decimalInput.getText().length() == 0 ? "0" : menu.decimalInput.getText()
				.toString();
		String percentString = integer + "." + decimal;

		// With no book view the jump is skipped, but the menu still closes.
		if (menu.bookView != null) {
			menu.bookView.jumpToPercent(Float.parseFloat(percentString));
			menu.bookView.postInvalidate();
		}
		InputMethodManager manager = (InputMethodManager) menu.readerActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(menu.integerInput.getWindowToken(), 2);
		menu.closePage();
	}

}
