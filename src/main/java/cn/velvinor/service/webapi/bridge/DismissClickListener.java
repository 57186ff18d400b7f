/*
 * Dialog button handler that closes the dialog it was clicked in, whichever button was pressed.
 */
package cn.velvinor.service.webapi.bridge;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final DownloadBridge owner;

    DismissClickListener(DownloadBridge dmanager) {
        this.owner = dmanager;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
