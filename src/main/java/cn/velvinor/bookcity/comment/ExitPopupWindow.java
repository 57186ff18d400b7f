/*
 * A PopupWindow that passes the view, size and focus flag to its parent and keeps a reference to
 * the popup that built it.
 */
package cn.velvinor.bookcity.comment;

import android.view.View;
import android.widget.PopupWindow;

class ExitPopupWindow extends PopupWindow {
    ExitPopupWindow(ExitConfirmPopup popup, View view, int width, int heigth, boolean flag) {
        super(view, width, heigth, flag);
        this.popup = popup;
    }

    final ExitConfirmPopup popup;
}
