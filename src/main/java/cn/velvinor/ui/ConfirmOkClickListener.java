/*
 * Confirm button handler that runs the popup's onConfirm callback first, then dismisses the popup
 * window.
 */
package cn.velvinor.ui;

import android.view.View;

class ConfirmOkClickListener
    implements android.view.View.OnClickListener
{

    final ConfirmPopup popup;

    ConfirmOkClickListener(ConfirmPopup confirmpopup)
    {
        popup = confirmpopup;
    }

    public void onClick(View view)
    {
        popup.onConfirm();
        popup.popupWindow.dismiss();
    }
}
