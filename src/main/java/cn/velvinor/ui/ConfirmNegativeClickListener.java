package cn.velvinor.ui;

import android.view.View;

/**
 * Runs onNegative and then dismisses. With no listener the click does nothing and the popup stays
 * open.
 */
class ConfirmNegativeClickListener implements View.OnClickListener {
    final ConfirmPopup2 owner;

    ConfirmNegativeClickListener(ConfirmPopup2 confirmPopup2) {
        this.owner = confirmPopup2;
    }

    public void onClick(View v) {
        if (this.owner.dialogBuilder.listener != null) {
            this.owner.dialogBuilder.listener.onNegative(this.owner.mContext);
            this.owner.popupWindow.dismiss();
        }
    }
}
