/*
 * Button listener that dismisses the dialog stored in MainTab.alertDialog, not the dialog passed
 * to it.
 */
package cn.velvinor.maintab.activity;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
        MainTab.alertDialog.dismiss();
    }
}
