/*
 * Drives the bottom-margin seek bar: its label is rewritten on every progress change, while
 * onBottomMarginChanged runs only when a drag ends, so the reader reopens once per drag and the
 * footer toggle may switch.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;

class BottomMarginSeekListener implements SeekBar.OnSeekBarChangeListener {

	final ReadingStyleFragment owner;

	BottomMarginSeekListener(ReadingStyleFragment f) {
		this.owner = f;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		owner.bottomMarginLabel.setText("下边距  " + progress + "/100");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		owner.onBottomMarginChanged(seekBar.getProgress());
	}
}
