/*
 * Key listener that returns false for every key, leaving each event to normal handling; its dialog
 * field is only stored.
 */
package cn.velvinor.bookcity.comment;

import android.view.KeyEvent;
import android.view.View;

class NoOpKeyListener implements View.OnKeyListener {
    final ExitConfirmPopup dialog;

    NoOpKeyListener(ExitConfirmPopup dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
