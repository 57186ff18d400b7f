/*
 * Drives the paragraph spacing slider: its label follows every progress change, and
 * onParagraphSpacingChanged saves the value and redraws once the finger lifts.
 */
package cn.velvinor.iyd.menu;

import android.widget.SeekBar;

class ParagraphSpacingListener implements SeekBar.OnSeekBarChangeListener {
	final LayoutSettingsFragment panel;

	ParagraphSpacingListener(LayoutSettingsFragment settingsPopupWindow) {
		panel = settingsPopupWindow;
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		panel.paragraphSpacingLabel.setText("段间距" + "  " + progress + "/100");
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Storing only here keeps a drag to a single save and redraw.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
		int progress = seekBar.getProgress();
		// 刷新段间距
		panel.onParagraphSpacingChanged(progress);
	}
}
