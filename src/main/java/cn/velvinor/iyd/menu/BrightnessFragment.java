/*
 * Builds the brightness panel: a slider, minus and plus buttons, and a label showing the level out
 * of 100. The slider runs from 0 to 100 minus minBrightness, so a position plus minBrightness
 * gives the brightness. The listener classes share the label and slider fields with this fragment
 * and keep both in step after each change. Touches that reach the root's touch listener close the
 * panel, while the inner container consumes its own clicks.
 */
package cn.velvinor.iyd.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.iyd.R;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.iyd.ReaderPrefs;
import cn.velvinor.webreader.menu.Brightness;

/**
 * 亮度滑块与加减按钮。
 */
public class BrightnessFragment extends BaseFragment {

	private void updateTextColor() {
		// Day-night mode 1 gets the dark text color; any other mode gets the light one.
		if (ReaderPrefs.getDayNightMode((ReaderActivity) getActivity()) == 1)
			brightnessLabel.setTextColor(ReaderMenuFragment.darkTextColor);
		else
			brightnessLabel.setTextColor(ReaderMenuFragment.lightTextColor);
	}

	public boolean isLightShowing() {
		// The tag matches the one the reader menu uses when it opens this panel.
		return getActivity().getSupportFragmentManager().findFragmentByTag("TxtReaderLight") != null;
	}

	SeekBar brightnessBar;
	private Button decreaseButton, increaseButton;
	TextView brightnessLabel;
	private LinearLayout container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		if (getActivity() == null)
			return null;
		View view = getActivity().getLayoutInflater().inflate(
				R.layout.reader_menu_light_setting, null);
		decreaseButton = (Button) view.findViewById(R.id.decrease_brightness);
		increaseButton = (Button) view.findViewById(R.id.increase_brightness);
		brightnessBar = (SeekBar) view.findViewById(R.id.brightness_bar);
		brightnessLabel = (TextView) view.findViewById(R.id.brightness_label);
		this.container = (LinearLayout) view.findViewById(R.id.open_this);
		updateTextColor();

		brightnessBar.setMax((int) (100 - Brightness.minBrightness));
		brightnessBar.setProgress(0);

		// A saved value is applied to the window here. With nothing saved, the slider starts at
		// the position for brightness 50, but the brightness itself is left unchanged.
		if (Brightness.hasSavedBrightness()) {
			brightnessBar.setProgress((int) (Brightness.getSavedLightValue() - Brightness.minBrightness));
			Brightness.setBrightness(Brightness.getSavedLightValue(), getActivity());
		} else
			brightnessBar.setProgress((int) (50 - Brightness.minBrightness));

		// Attached after the starting positions are set, so those setProgress calls never reach
		// the listener.
		brightnessBar
				.setOnSeekBarChangeListener(new BrightnessSeekListener(this));

		brightnessLabel.setText("当前亮度  "
				+ Brightness.getBrightness(getActivity()) + "/100");

		decreaseButton.setOnClickListener(new BrightnessDecreaseListener(this));

		increaseButton.setOnClickListener(new BrightnessIncreaseListener(this));

		this.container.setOnClickListener(new EmptyClickListener(this));
		view.setOnTouchListener(new PanelHideTouchListener(this));

		return view;
	}
}
