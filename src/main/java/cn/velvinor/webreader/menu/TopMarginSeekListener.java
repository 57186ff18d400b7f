/*
 * Drives the top-margin seek bar: the label follows each progress change, and onTopMarginChanged,
 * which may also switch the header toggle, runs only once, when a drag ends.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;

class TopMarginSeekListener implements SeekBar.OnSeekBarChangeListener {

	final ReadingStyleFragment owner;

	TopMarginSeekListener(ReadingStyleFragment f) {
		this.owner = f;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		owner.topMarginLabel.setText("上边距  " + progress + "/100");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		owner.onTopMarginChanged(seekBar.getProgress());
	}
}
