/*
 * Drives the line-spacing seek bar: the label tracks every progress change, while
 * onLineSpacingChanged applies, saves and reopens the reader only once, when the user lifts the
 * thumb.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;

class LineSpacingSeekListener implements SeekBar.OnSeekBarChangeListener {

	final ReadingStyleFragment owner;

	LineSpacingSeekListener(ReadingStyleFragment f) {
		this.owner = f;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		owner.lineSpacingLabel.setText("行间距  " + progress + "/100");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		owner.onLineSpacingChanged(seekBar.getProgress());
	}
}
