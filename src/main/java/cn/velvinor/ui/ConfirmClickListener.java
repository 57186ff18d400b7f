/*
 * Confirm handler for EditPopup. It checks the typed shelf name, saves it trimmed through the
 * owner's CloudSettingsManager, hides the keyboard and dismisses the popup, then reports success
 * with onResult(true) and a toast.
 */
package cn.velvinor.ui;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ConfirmClickListener implements View.OnClickListener {
    final EditPopup owner;
    final View contentView;

    ConfirmClickListener(EditPopup owner, View view) {
        this.owner = owner;
        this.contentView = view;
    }

    public void onClick(View v) {
        String name = this.owner.inputField.getText().toString();
        // Input of only spaces, such as "   ", trims to empty and is rejected with a toast. The
        // popup stays open and nothing is saved.
        if (name == null || name.trim().equals("")) {
            CustomToast.makeText("不能为空！", 1000).show();
            return;
        }
        this.owner.cloudManager.saveShelfName(name.trim());
        ((InputMethodManager) this.owner.mContext.getSystemService("input_method")).hideSoftInputFromWindow(this.contentView.getWindowToken(), 0);
        this.owner.popupWindow.dismiss();
        // onResult is reached only after a save; the cancel path never calls it.
        this.owner.onResult(true);
        CustomToast.makeTextFromRes(R.string.title_save_success, 1000).show();
    }
}
