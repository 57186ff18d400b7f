package cn.velvinor.ui;

import android.view.View;

/**
 * A click listener that does nothing.
 */
class EmptyClickListener implements View.OnClickListener {

    /**
     * Held for the owning dialog; the listener never reads it.
     */
    final DismissableDialog owner;

    /**
     * Setting this listener makes a view clickable, so its taps stop there.
     */
    EmptyClickListener(DismissableDialog dialog) {
        owner = dialog;
    }

    @Override
    public void onClick(View view) {
        // Intentionally empty
    }
}
