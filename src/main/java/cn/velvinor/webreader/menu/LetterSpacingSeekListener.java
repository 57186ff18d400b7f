/*
 * Drives the letter-spacing seek bar: the label follows each progress change, and the value is
 * committed through onLetterSpacingChanged only when touch tracking stops, so one drag causes one
 * reader reopen.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;

class LetterSpacingSeekListener implements SeekBar.OnSeekBarChangeListener {

	final ReadingStyleFragment owner;

	LetterSpacingSeekListener(ReadingStyleFragment f) {
		this.owner = f;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		owner.letterSpacingLabel.setText("字间距  " + progress + "/100");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		owner.onLetterSpacingChanged(seekBar.getProgress());
	}
}
