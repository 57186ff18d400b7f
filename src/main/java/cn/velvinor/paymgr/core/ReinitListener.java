/*
 * Dialog button handler that restarts setup by calling the activity's init and then dismisses the
 * dialog.
 */
package cn.velvinor.paymgr.core;

import android.content.DialogInterface;

class ReinitListener implements DialogInterface.OnClickListener {
    final IydpayActivity activity;

    ReinitListener(IydpayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.init();
        dialog.dismiss();
    }
}
