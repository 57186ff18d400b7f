/*
 * Raises brightness ten steps from the window's current value, clamped at 100, then syncs the
 * label and the seek bar. For example, 95 becomes 100, the label shows "100/100" and progress
 * becomes 90.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class BrightnessIncreaseListener implements View.OnClickListener {

    final BrightnessFragment owner;

    BrightnessIncreaseListener(BrightnessFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        int brightness = Brightness.getBrightness(owner.getActivity());
        Brightness.setBrightness(brightness + 10, owner.getActivity());
        int newBrightness = Brightness.getBrightness(owner.getActivity());
        owner.brightnessText.setText("当前亮度  " + newBrightness + "/100");
        owner.brightnessSeekBar.setProgress((int) (Brightness.getSavedLightValue() - Brightness.minBrightness));
    }
}
