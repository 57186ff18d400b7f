/*
 * Cancels a percent jump: it hides the soft keyboard, closes the page, returns the book view to
 * the annotation saved when the menu opened, and resets the bar, undo button and fields to
 * savedPercent.
 */
package cn.velvinor.iyd.menu;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CancelJumpClickListener implements View.OnClickListener {

	final ProgressMenuFragment menu;

	CancelJumpClickListener(ProgressMenuFragment menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		InputMethodManager manager = (InputMethodManager) menu.readerActivity
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(menu.integerInput.getWindowToken(), 2);
		menu.closePage();
		if (menu.bookView != null) {
			menu.bookView.jumpTo(menu.savedPosition);
			menu.bookView.postInvalidate();
		}
		float percent = menu.savedPercent;
		// The bar runs 0–10000, so a savedPercent of 37.25 becomes progress 3725.
		menu.progressBar.setProgress((int) (percent * 100));
		menu.undoButton.setEnabled(false);
		menu.showPercent(percent);
	}

}
