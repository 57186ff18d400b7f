package cn.velvinor.ui;

import android.view.View;

/**
 * Runs onSecondaryAction and then dismisses. With no listener the click does nothing and the popup stays
 * open.
 */
class ConfirmNegativeClickListener implements View.OnClickListener {
    final ConfirmPopup2 owner;

    ConfirmNegativeClickListener(ConfirmPopup2 confirmPopup2) {
        this.owner = confirmPopup2;
    }

    public void onClick(View v) {
        if (this.owner.dialogBuilder.callback != null) {
            this.owner.dialogBuilder.callback.onSecondaryAction(this.owner.mContext);
            this.owner.popupWindow.dismiss();
        }
    }
}
