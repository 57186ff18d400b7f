/*
 * Waits 200 ms, then re-queries the file index in the requested order and routes the result. Path
 * order goes to applyFilter and type order goes to runUpdateTask, both as position-keyed FileInfo
 * maps. Every other order is sent to the activity's UI thread to replace the result list's cursor.
 */
package cn.velvinor.scan;

import android.app.Activity;
import android.database.Cursor;

import java.util.HashMap;

class DelayedQueryThread extends Thread {
    final LocalScanFragment browser;
    final SortOrder type;

    DelayedQueryThread(LocalScanFragment browser, SortOrder type) {
        this.browser = browser;
        this.type = type;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(200);
        } catch (InterruptedException e) {

            // An interrupt only cuts the delay short; the query still runs.
            e.printStackTrace();
        }
        Cursor cursor = browser.fileIndex.query(type);

        if (type.equals(SortOrder.path)) {
            // buildFileMap reads the cursor to its end but does not close it, and it returns null
            // for a null cursor.
            HashMap<Integer, FileInfo> map = FileInfoReader.buildFileMap(cursor);
            browser.applyFilter(map);
        }
        else if (type.equals(SortOrder.type)) {
            HashMap<Integer, FileInfo> map = FileInfoReader.buildFileMap(cursor);
            browser.runUpdateTask(map);
        }
        else {
            // With no activity there is no runnable to take the cursor, so it is closed here.
            Activity activity = browser.getActivity();
            if (activity != null)
                activity.runOnUiThread(new RefreshCursorRunnable(this, cursor));
            else if (cursor != null)
                cursor.close();
        }

    }
}
