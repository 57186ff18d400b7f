/*
 * Percent-mode seeking on the 0–10000 bar: user drags update the percent fields live, the start of
 * the first drag is kept for undo, and releasing the thumb jumps the book view and enables undo.
 */
package cn.velvinor.iyd.menu;

import android.widget.SeekBar;

class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {

	final ProgressMenuFragment menu;

	ProgressSeekListener(ProgressMenuFragment menu) {
		this.menu = menu;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			int max = seekBar.getProgress();
			// Progress 3725 gives 3725 / 10000 * 100 = 37.25.
			float percent = (float) max / 10000 * 100;
			menu.showPercent(percent);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (menu.bookView != null) {
			float currentPercent = menu.bookView.getPercent();
			// Only the first drag after a reset records its start, so undo goes back past several
			// drags.
			if (!menu.undoButton.isEnabled()) {
				menu.savedPercent = currentPercent;
			}
		}

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (menu.bookView != null) {
			int max = seekBar.getProgress();
			float percent = (float) max / 10000;
			menu.bookView.jumpToPercent(percent * 100);
			menu.bookView.postInvalidate();
			menu.titleView.setText(menu.getBookTitle());
			menu.undoButton.setEnabled(true);
			menu.showPercent(percent * 100);
		}
	}

}
