/*
 * Dialog key listener that finishes the given logo activity on the first Back press of a key
 * event, ignoring auto-repeats.
 */
package com.miverel.sunshinereader.logo;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final logo activity;

    BackKeyListener(logo activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            activity.finish();
        }
        // Returning false leaves the key unconsumed, so the dialog still runs its own Back
        // handling.
        return false;
    }
}
