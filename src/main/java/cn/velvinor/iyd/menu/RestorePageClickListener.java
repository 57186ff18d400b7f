/*
 * Undo in page mode: it shows savedPage in the document view, moves the bar there and disables
 * undo until the next drag.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

class RestorePageClickListener implements View.OnClickListener {

	final ProgressMenuFragment menu;

	RestorePageClickListener(ProgressMenuFragment menu) {
		this.menu = menu;
	}

	@Override
	public void onClick(View v) {
		menu.setPageIndex((int) menu.savedPage);
		menu.progressBar.setProgress((int) menu.savedPage);
		menu.undoButton.setEnabled(false);
	}

}
