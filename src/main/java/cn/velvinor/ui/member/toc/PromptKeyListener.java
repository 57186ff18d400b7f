/*
 * Key listener for the save prompt's root layout; it returns false, which leaves every key event,
 * including Back, to normal handling.
 */
package cn.velvinor.ui.member.toc;

import android.view.KeyEvent;
import android.view.View;

class PromptKeyListener implements View.OnKeyListener {
    final SavePromptPopup owner;

    PromptKeyListener(SavePromptPopup savePromptPopup) {
        this.owner = savePromptPopup;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return false;
    }
}
