/*
 * Posted by DelayedQueryThread for orders other than path and type. It shows the list, swaps the
 * result adapter's cursor, and dismisses the fragment's loading dialog only if it exists and is
 * showing.
 */
package cn.velvinor.scan;

import android.database.Cursor;

class RefreshCursorRunnable implements Runnable {
    final DelayedQueryThread owner;
    final Cursor cursor;

    RefreshCursorRunnable(DelayedQueryThread owner, Cursor cursor) {
        this.owner = owner;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        owner.browser.showListView();
        owner.browser.resultAdapter.changeCursor(cursor);
        if (owner.browser.loadingDialog != null && owner.browser.loadingDialog.isShowing()) {
            owner.browser.loadingDialog.dismiss();
        }
    }
}
