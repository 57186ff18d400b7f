/*
 * Drives the line spacing slider: the label follows each progress change, and onLineSpacingChanged
 * stores the value and redraws only when the touch is released.
 */
package cn.velvinor.iyd.menu;

import android.widget.SeekBar;

class LineSpacingListener implements SeekBar.OnSeekBarChangeListener {
	final LayoutSettingsFragment panel;

	LineSpacingListener(LayoutSettingsFragment settingsPopupWindow) {
		panel = settingsPopupWindow;
	}

	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		panel.lineSpacingLabel.setText("行间距" + "  " + progress + "/100");
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Reading getProgress here gives the final thumb position after the drag.
	 */
	public void onStopTrackingTouch(SeekBar seekBar) {
			int progress = seekBar.getProgress();
			// 刷新行间距
			panel.onLineSpacingChanged(progress);
	}
}
