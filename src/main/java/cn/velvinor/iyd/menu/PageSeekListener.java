/*
 * Drives page-mode seeking: the label shows the one-based page while dragging, and releasing the
 * thumb moves the document view to that page, enables undo and shows that page's chapter title.
 */
package cn.velvinor.iyd.menu;

import android.widget.SeekBar;

class PageSeekListener implements SeekBar.OnSeekBarChangeListener {

	final ProgressMenuFragment menu;

	PageSeekListener(ProgressMenuFragment menu) {
		this.menu = menu;
		int page = menu.getCurrentPageIndex();
		// Records the page as the undo target only while no change is pending.
		if (!menu.undoButton.isEnabled()) {
			menu.savedPage = page;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress is zero-based, so progress 0 in a 120-page book reads "1/120".
		menu.pageCountView.setText(String.format("%d/%d", menu.progressBar.getProgress() + 1, menu.pageCount));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		menu.undoButton.setEnabled(true);
		menu.pageCountView.setText(String.format("%d/%d", menu.progressBar.getProgress() + 1, menu.pageCount));
		menu.setPageIndex(seekBar.getProgress());
		menu.titleView.setText(menu.getChapterTitle(menu.getCurrentPageIndex()));
	}

}
