/*
 * Applies seek bar moves as brightness: progress 0–90 becomes 10–100, so 35 gives 45, which is
 * saved and shown in the label. It also runs for the setProgress calls made by the plus and minus
 * buttons, re-applying the value they just set.
 */
package cn.velvinor.webreader.menu;

import android.widget.SeekBar;

class BrightnessSeekListener implements SeekBar.OnSeekBarChangeListener {

    final BrightnessFragment owner;

    BrightnessSeekListener(BrightnessFragment owner) {
        this.owner = owner;
    }

    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Brightness.setBrightness(progress + Brightness.minBrightness, owner.getActivity());
        owner.brightnessText.setText("当前亮度  " + Brightness.getBrightness(owner.getActivity()) + "/100");
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        // Nothing to do
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        // Nothing to do
    }
}
