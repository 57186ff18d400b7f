/*
 * Dismisses the exit popup first, then closes the comment page through the owning fragment.
 */
package cn.velvinor.bookcity.comment;

import android.view.View;

class ExitConfirmListener implements View.OnClickListener {
    ExitConfirmListener(ExitConfirmPopup exitconfirmpopup) {
        popup = exitconfirmpopup;
    }

    @Override
    public void onClick(View view) {
        popup.popupWindow.dismiss();
        popup.owner.closePage();
    }

    final ExitConfirmPopup popup;
}
