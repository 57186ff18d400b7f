package cn.velvinor.webreader.menu;

import android.view.View;

/**
 * Installed on the panel so that taps inside it never reach the root touch handler that closes the
 * menu.
 */
class NoOpClickListener implements View.OnClickListener {

    // This class does nothing, to stop the click event from propagating to root view
    final BrightnessFragment owner;

    NoOpClickListener(BrightnessFragment owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        // Nothing to do
    }
}
