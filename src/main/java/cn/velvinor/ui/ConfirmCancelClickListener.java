/*
 * Cancel button handler that closes the confirmation popup without calling onConfirm.
 */
package cn.velvinor.ui;

import android.view.View;

class ConfirmCancelClickListener
    implements android.view.View.OnClickListener
{

    final ConfirmPopup popup;

    ConfirmCancelClickListener(ConfirmPopup confirmpopup)
    {
        popup = confirmpopup;
    }

    public void onClick(View view)
    {
        popup.popupWindow.dismiss();
    }
}
