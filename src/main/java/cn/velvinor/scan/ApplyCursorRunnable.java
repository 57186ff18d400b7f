/*
 * Applies a finished query's cursor to the fragment's result list and restores the controls;
 * QueryThread hands it to runOnUi only when the cursor has at least one row.
 */
package cn.velvinor.scan;

import android.database.Cursor;

import cn.velvinor.R;

class ApplyCursorRunnable implements Runnable {
    final QueryThread owner;

    final Cursor cursor;

    ApplyCursorRunnable(QueryThread owner, Cursor cursor) {
        this.owner = owner;
        this.cursor = cursor;
    }

    @Override
    public void run() {
        // changeCursor installs the new cursor before setAdapter attaches the adapter to the list.
        owner.browser.resultAdapter.changeCursor(cursor);
        owner.browser.showListView();
        owner.browser.fileList.setAdapter(owner.browser.resultAdapter);
        owner.browser.scanButton.setEnabled(true);
        owner.browser.scanButton.setTextColor(owner.browser.activity.getResources()
                .getColor(R.color.lightgray));
        owner.browser.resetAddButton();
        owner.dialog.dismiss();
        // SelectAllThread and ProcessSelectedThread read this flag and choose resultAdapter over
        // fileAdapter on API levels above 11.
        owner.browser.scanStopped = true;
    }
}
