/*
 * Runs the file index query in the index's current order on its own thread. If any row comes back,
 * it hands ApplyCursorRunnable to runOnUi; otherwise it hands over QueryFailRunnable, which closes
 * the dialog.
 */
package cn.velvinor.scan;

import android.database.Cursor;

import cn.velvinor.ui.LoadingDialog;

class QueryThread extends Thread {
    final LocalScanFragment browser;
    final LoadingDialog dialog;

    QueryThread(LocalScanFragment browser, LoadingDialog dialog) {
        this.browser = browser;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Cursor cursor = browser.fileIndex.query(browser.fileIndex.getOrderType());
        if (cursor != null && cursor.getCount() > 0) {
            browser.runOnUi(new ApplyCursorRunnable(this, cursor));
        } else {
            browser.runOnUi(new QueryFailRunnable(this));
        }
    }
}
