/*
 * Drives the side-margin seek bar: each progress change rewrites the label, and
 * onSideMarginChanged applies, saves and reopens the reader only once, when touch tracking stops.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;

class SideMarginSeekListener implements SeekBar.OnSeekBarChangeListener {

	final ReadingStyleFragment owner;

	SideMarginSeekListener(ReadingStyleFragment f) {
		this.owner = f;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		owner.sideMarginLabel.setText("左右边距  " + progress + "/100");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		owner.onSideMarginChanged(seekBar.getProgress());
	}
}
