package cn.velvinor.iyd.menu;

import android.widget.Button;
import android.widget.SeekBar;

import cn.velvinor.ui.XSeekBar;

/**
 * Saves the soften percent only when a drag ends, so progress changes during the drag are not
 * stored. After saving it refreshes soften state and enables the reset button.
 */
class SoftenSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final ReaderCustomStyleFragment owner;
    final XSeekBar seekBar;
    /**
     * The soften reset button, enabled once a value has been saved.
     */
    final Button saveButton;

    SoftenSeekBarListener(ReaderCustomStyleFragment fragment, XSeekBar bar, Button button) {
        owner = fragment;
        seekBar = bar;
        saveButton = button;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {}

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Reads the stored XSeekBar rather than the callback parameter; initSoftenBar registers
        // this listener on that same bar.
        owner.saveSoften(this.seekBar.getProgress());
        owner.refreshSoftenState();
        saveButton.setEnabled(true);
    }
}
