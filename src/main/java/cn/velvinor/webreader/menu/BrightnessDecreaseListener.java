/*
 * Lowers brightness ten steps from the window's current value, clamped at the minimum, then syncs
 * the label and the seek bar. For example, 50 becomes 40, the label shows "40/100" and progress
 * becomes 30.
 */
package cn.velvinor.webreader.menu;

import android.view.View;

class BrightnessDecreaseListener implements View.OnClickListener {

    final BrightnessFragment owner;

    BrightnessDecreaseListener(BrightnessFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        int brightness = Brightness.getBrightness(owner.getActivity());
        Brightness.setBrightness(brightness - 10, owner.getActivity());
        int newBrightness = Brightness.getBrightness(owner.getActivity());
        owner.brightnessText.setText("当前亮度  " + newBrightness + "/100");
        owner.brightnessSeekBar.setProgress((int) (Brightness.getSavedLightValue() - Brightness.minBrightness));
    }
}
