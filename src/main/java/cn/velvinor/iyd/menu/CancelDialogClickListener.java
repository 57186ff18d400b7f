/*
 * Dismisses the ActionDialog it was built with whenever its view is clicked; the menu passed in is
 * kept but not touched here.
 */
package cn.velvinor.iyd.menu;

import android.view.View;

import cn.velvinor.ui.ActionDialog;

class CancelDialogClickListener implements View.OnClickListener {
    final ReaderMenu owner;
    final ActionDialog dialog;

    CancelDialogClickListener(ReaderMenu menu, ActionDialog actionDialog) {
        owner = menu;
        dialog = actionDialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
