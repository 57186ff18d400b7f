/*
 * PopupWindow subclass that only keeps a reference to its owning SavePromptPopup and changes no
 * window behaviour.
 */
package cn.velvinor.ui.member.toc;

import android.view.View;
import android.widget.PopupWindow;

class PromptPopupWindow extends PopupWindow {
    final SavePromptPopup owner;

    PromptPopupWindow(SavePromptPopup owner, View view, int width, int height, boolean focusable) {
        super(view, width, height, focusable);
        this.owner = owner;
    }
}
