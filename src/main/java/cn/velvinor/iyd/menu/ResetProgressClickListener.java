/*
 * Undo in percent mode: it jumps the book view back to the saved annotation, restores the bar and
 * fields to savedPercent, shows the book title and disables undo until the next drag.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class ResetProgressClickListener implements View.OnClickListener {

	final ProgressMenuFragment menu;

	ResetProgressClickListener(ProgressMenuFragment menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		if (menu.bookView != null) {
			menu.bookView.jumpTo(menu.savedPosition);
			menu.bookView.postInvalidate();
		}
		float percent = menu.savedPercent;
		menu.progressBar.setProgress((int) (percent * 100));
		menu.undoButton.setEnabled(false);

		menu.titleView.setText(menu.getBookTitle());
		menu.showPercent(percent);
	}

}
