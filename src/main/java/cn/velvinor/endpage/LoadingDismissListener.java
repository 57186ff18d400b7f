/*
 * Ends the catalog view's refresh state whenever the loading dialog is dismissed, whatever
 * triggered the dismissal.
 */
package cn.velvinor.endpage;

import android.content.DialogInterface;

class LoadingDismissListener implements DialogInterface.OnDismissListener {
    final CatalogView catalogView;

    LoadingDismissListener(CatalogView catalogView) {
        this.catalogView = catalogView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.catalogView.onRefreshComplete();
    }
}
