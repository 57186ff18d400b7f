package cn.velvinor.ui.member.toc;

import android.view.View;
import android.widget.PopupWindow;

/**
 * A plain popup window tied to its prompt.
 */
class PromptPopupWindow extends PopupWindow {
    final SavePromptPopup owner;

    PromptPopupWindow(SavePromptPopup savePromptPopup, View view, int i, int i2, boolean z) {
        super(view, i, i2, z);
        this.owner = savePromptPopup;
    }
}
