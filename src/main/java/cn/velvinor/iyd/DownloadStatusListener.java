/*
 * Callback for download status intents about the reader activity's current book. It reads the
 * integer "status" extra and, by its value, drops the book's entry from the activity's fragment
 * cache, refreshes the book view, or posts a task runnable to the UI thread. The tasks cover
 * first-package success or failure, progress, cancel, the end page and status 13. Each posted task
 * keeps this listener as parent and reaches the activity through it. Other statuses are ignored,
 * including a missing extra, which is read as -1.
 */
package cn.velvinor.iyd;

import android.content.Intent;

import cn.velvinor.app.IntentCallback;

class DownloadStatusListener implements IntentCallback {
    final ReaderActivity activity;
    DownloadStatusListener(ReaderActivity reader) {
        this.activity = reader;
    }

    @Override
    public void handleIntent(Intent intent) {
        int status = intent.getIntExtra("status", -1);
        switch (status) {
            case 0:
                // Cache entries are dropped for statuses 0, 1, 6 and 12, but not for progress (2),
                // cancel (11) or 13.
                activity.fragmentCache.remove(activity.bookId);
                activity.logDebug("showObleTecEnd STATUS_FIRST_PACKAGE_DOWNLOAD_SUCCESS");
                activity.runOnUiThread(new FirstPackageSuccessTask(this));
                break;
            case 1:
                activity.fragmentCache.remove(activity.bookId);
                activity.runOnUiThread(new FirstPackageFailTask(this));
                break;
            case 2:
                activity.runOnUiThread(new DownloadProgressTask(this, intent));
                break;
            case 6:
                activity.fragmentCache.remove(activity.bookId);
                activity.logDebug("showObleTecEnd STATUS_DOWNLOAD_SUCCESS");
                if (activity.bookView != null) {
                    activity.bookView.reloadChapterList();
                    activity.bookView.setNeedRedraw(true);
                    activity.bookView.invalidate();
                }
                break;
            case 11:
                activity.logDebug("showObleTecEnd STATUS_CANCEL_DOWNLOAD");
                activity.runOnUiThread(new CancelDownloadTask(this));
                break;
            case 12:
                activity.fragmentCache.remove(activity.bookId);
                activity.logDebug("showObleTecEnd STATUS_NO_CHAPTER");
                activity.runOnUiThread(new OpenBookFragmentTask(this));
                break;
            case 13:
                activity.runOnUiThread(new ShowMessageTask(this));
                break;
            default:
                break;
        }
    }
}
