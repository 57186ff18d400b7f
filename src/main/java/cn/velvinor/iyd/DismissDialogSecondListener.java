/*
 * Click listener that, like DismissDialogListener, closes the action dialog passed to its
 * constructor whenever the view it is attached to is clicked.
 */
package cn.velvinor.iyd;

import android.view.View;

import cn.velvinor.ui.ActionDialog;

class DismissDialogSecondListener implements View.OnClickListener {
    final ReaderActivity activity;
    final ActionDialog dialog;
    DismissDialogSecondListener(ReaderActivity reader, ActionDialog dialog) {
        this.activity = reader;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
