/*
 * Raises screen brightness by ten from its current value, then brings the panel's label and slider
 * back in step with it.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.webreader.menu.Brightness;

/**
 * 亮度加10并刷新 seek/标签。
 */
class BrightnessIncreaseListener implements View.OnClickListener {

	final BrightnessFragment owner;

	BrightnessIncreaseListener(final BrightnessFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		Brightness.setBrightness(Brightness.getBrightness(owner.getActivity()) + 10, owner.getActivity());
		owner.brightnessLabel.setText("当前亮度  "
				+ Brightness.getBrightness(owner.getActivity()) + "/100");

		// The slider holds brightness minus minBrightness; if the position changes, the slider's
		// change listener also fires and sets brightness from the new position.
		owner.brightnessBar.setProgress((int) (Brightness
				.getSavedLightValue() - Brightness.minBrightness));

	}
}
