/*
 * Undoes a preview on the progress panel: it reopens the page index saved when the panel was
 * built, puts the seek bar back on that page and disables the jump button.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class ChapterJumpClickListener implements View.OnClickListener {
	final ReaderProgressFragment panel;
	final int pageOffset;

	ChapterJumpClickListener(ReaderProgressFragment panel, int pageOffset) {
		this.panel = panel;
		this.pageOffset = pageOffset;
	}

	@Override
	public void onClick(View v) {
		panel.webActivity.readerView.setCurrentPosition(pageOffset);
		panel.progressBar.setProgress(pageOffset + (panel.chapterInfo.order - 1));
		panel.jumpButton.setEnabled(false);
	}

}
