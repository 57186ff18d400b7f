/*
 * Brightness panel with a seek bar, minus and plus buttons and a label showing the current value
 * out of 100. On creation it restores any saved brightness to the window, then wires listeners
 * that all go through Brightness. Touches on the background outside the panel close it.
 */
package cn.velvinor.webreader.menu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.webreader.ui.WebReaderActivity;

public class BrightnessFragment extends BaseFragment {

    private Button decreaseButton;
    private Button increaseButton;
    SeekBar brightnessSeekBar;
    TextView brightnessText;
    private LinearLayout panelLayout;

    /**
     * Uses a gray label in night mode (1) and white otherwise, taken from the menu's shared
     * colors.
     */
    private void updateTextColor() {
        if (WebReaderActivity.getDayNightMode() == 1) {
            brightnessText.setTextColor(WebReaderMenuFragment.grayColor);
        } else {
            brightnessText.setTextColor(WebReaderMenuFragment.whiteColor);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View content = inflater.inflate(R.layout.reader_light_layout, container, false);
        decreaseButton = (Button) content.findViewById(R.id.brightness_decrease_btn);
        increaseButton = (Button) content.findViewById(R.id.brightness_increase_btn);
        brightnessSeekBar = (SeekBar) content.findViewById(R.id.light_increase_sb);
        brightnessText = (TextView) content.findViewById(R.id.brightness_txt);
        panelLayout = (LinearLayout) content.findViewById(R.id.light_layout_menu);

        updateTextColor();
        // Progress 0–90 stands for brightness 10–100, so progress is always the value minus
        // minBrightness.
        brightnessSeekBar.setMax((int) (100 - Brightness.minBrightness));
        brightnessSeekBar.setProgress(0);
        if (Brightness.hasSavedBrightness()) {
            // A saved value of 20 gives progress 10.
            brightnessSeekBar.setProgress((int) (Brightness.getSavedLightValue() - Brightness.minBrightness));
            Brightness.setBrightness(Brightness.getSavedLightValue(), getActivity());
        } else {
            // With nothing saved, the bar shows 50 but the window keeps its current brightness.
            brightnessSeekBar.setProgress((int) (50 - Brightness.minBrightness));
        }

        // Attached after the initial setProgress calls, so those calls do not trigger
        // setBrightness.
        brightnessSeekBar.setOnSeekBarChangeListener(new BrightnessSeekListener(this));
        int brightness = Brightness.getBrightness(getActivity());
        brightnessText.setText("当前亮度  " + brightness + "/100");

        decreaseButton.setOnClickListener(new BrightnessDecreaseListener(this));

        increaseButton.setOnClickListener(new BrightnessIncreaseListener(this));

        // A click listener makes the panel consume its own taps, so taps on it never reach the
        // root touch listener below.
        panelLayout.setOnClickListener(new NoOpClickListener(this));

        // Releasing a touch anywhere else in the fragment's view closes the page.
        content.setOnTouchListener(new BrightnessTouchListener(this));

        return content;
    }

}
