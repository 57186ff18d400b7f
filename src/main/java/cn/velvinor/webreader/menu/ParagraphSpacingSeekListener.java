/*
 * Drives the paragraph-spacing seek bar: the label is rewritten as progress moves, and
 * onParagraphSpacingChanged commits the value only when touch tracking ends, so a drag reopens the
 * reader once.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;

class ParagraphSpacingSeekListener implements SeekBar.OnSeekBarChangeListener {

	final ReadingStyleFragment owner;

	ParagraphSpacingSeekListener(ReadingStyleFragment f) {
		this.owner = f;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		owner.paragraphSpacingLabel.setText("段间距  " + progress + "/100");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		owner.onParagraphSpacingChanged(seekBar.getProgress());
	}
}
