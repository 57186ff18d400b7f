/*
 * Click listener that closes the action dialog passed to its constructor when the view it is
 * attached to is clicked; the click does nothing else.
 */
package cn.velvinor.iyd;

import android.view.View;

import cn.velvinor.ui.ActionDialog;

class DismissDialogListener implements View.OnClickListener {
    final ReaderActivity activity;
    final ActionDialog dialog;
    DismissDialogListener(ReaderActivity reader, ActionDialog dialog) {
        this.activity = reader;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
