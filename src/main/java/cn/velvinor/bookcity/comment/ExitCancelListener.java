/*
 * Closes the exit confirmation popup and leaves the comment page open.
 */
package cn.velvinor.bookcity.comment;

import android.view.View;

class ExitCancelListener implements View.OnClickListener {
    ExitCancelListener(ExitConfirmPopup exitconfirmpopup) {
        popup = exitconfirmpopup;
    }

    @Override
    public void onClick(View view) {
        popup.popupWindow.dismiss();
    }

    final ExitConfirmPopup popup;
}
