/*
 * Cancel handler for EditPopup. It hides the soft keyboard using the popup's content view window
 * token, then dismisses the popup without saving and without calling onResult.
 */
package cn.velvinor.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CancelClickListener implements View.OnClickListener {
    final EditPopup owner;
    final View contentView;

    CancelClickListener(EditPopup owner, View view) {
        this.owner = owner;
        this.contentView = view;
    }

    public void onClick(View v) {
        ((InputMethodManager) this.owner.mContext.getSystemService("input_method")).hideSoftInputFromWindow(this.contentView.getWindowToken(), 0);
        this.owner.popupWindow.dismiss();
    }
}
