/*
 * Dialog button handler that starts a single-book download of the stored url through
 * DownloadBridge.downloadSingleBook, then dismisses the dialog, whichever button was pressed.
 */
package cn.velvinor.service.webapi.bridge;

import android.content.DialogInterface;

class UrlDialogClickListener implements DialogInterface.OnClickListener {

    final String url;

    final DownloadBridge owner;

    UrlDialogClickListener(DownloadBridge dmanager, String durl) {
        this.owner = dmanager;
        this.url = durl;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.downloadSingleBook(url);
        dialog.dismiss();
    }
}
