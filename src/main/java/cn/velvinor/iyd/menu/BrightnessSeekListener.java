/*
 * Maps the brightness slider to screen brightness: position p sets brightness to minBrightness +
 * p, and the label is rewritten with the resulting level out of 100.
 */
package cn.velvinor.iyd.menu;

import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import cn.velvinor.webreader.menu.Brightness;

/**
 * 亮度滑块监听：拖动时设亮度、刷新标签。
 */
class BrightnessSeekListener implements OnSeekBarChangeListener {

	final BrightnessFragment owner;

	BrightnessSeekListener(final BrightnessFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int percent, boolean fromUser) {
		// Also runs for programmatic setProgress calls, because fromUser is ignored; the plus and
		// minus buttons therefore pass through the same mapping.
		Brightness.setBrightness(Brightness.minBrightness + percent, owner.getActivity());

		owner.brightnessLabel.setText("当前亮度  "
				+ Brightness.getBrightness(owner.getActivity()) + "/100");

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
