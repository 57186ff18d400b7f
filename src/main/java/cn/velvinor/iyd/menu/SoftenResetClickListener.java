/*
 * Returns the soften setting to the value the style page opened with. It saves defaultSoften,
 * moves the bar to it and refreshes soften state, then disables the button until another drag
 * ends.
 */
package cn.velvinor.iyd.menu;

import android.view.View;
import android.widget.Button;

import cn.velvinor.ui.XSeekBar;

class SoftenResetClickListener implements View.OnClickListener {
    final ReaderCustomStyleFragment owner;
    final XSeekBar seekBar;
    /**
     * Holds the soften reset button passed in by initSoftenBar.
     */
    final Button saveButton;

    SoftenResetClickListener(ReaderCustomStyleFragment fragment, XSeekBar bar, Button button) {
        owner = fragment;
        seekBar = bar;
        saveButton = button;
    }

    @Override
    public void onClick(View v) {
        owner.saveSoften(ReaderCustomStyleFragment.defaultSoften);
        seekBar.setProgress(ReaderCustomStyleFragment.defaultSoften);
        owner.refreshSoftenState();
        saveButton.setEnabled(false);
    }
}
