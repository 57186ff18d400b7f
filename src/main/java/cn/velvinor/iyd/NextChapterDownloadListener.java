/*
 * Callback for status intents from the background download of a next chapter. Every intent,
 * whatever its status, first triggers the activity's subscribe broadcast. The status then decides
 * whether to drop the current book from the fragment cache, refresh the book view in place, or
 * post a shelf-refresh or chapter-reload runnable to the UI thread. Unlike DownloadStatusListener,
 * progress and cancel only log, and no dialog is opened or closed here.
 */
package cn.velvinor.iyd;

import android.content.Intent;

import cn.velvinor.app.IntentCallback;

class NextChapterDownloadListener implements IntentCallback {
    final ReaderActivity activity;
    NextChapterDownloadListener(ReaderActivity reader) {
        this.activity = reader;
    }

    @Override
    public void handleIntent(Intent intent) {
        int status = intent.getIntExtra("status", -1);
        // The broadcast goes out before the status is checked, so an intent with no status extra
        // (read as -1) still sends it.
        activity.sendSubscribeBroadcast();
        switch (status) {
            case 0:
                activity.fragmentCache.remove(activity.bookId);
                activity.logDebug("downloadObleTecNextChapter STATUS_FIRST_PACKAGE_DOWNLOAD_SUCCESS");
                activity.runOnUiThread(new RefreshShelfRunnable(this));
                break;
            case 1:
                activity.logDebug("downloadObleTecNextChapter STATUS_FIRST_PACKAGE_DOWNLOAD_FAIL");
                activity.fragmentCache.remove(activity.bookId);
                activity.runOnUiThread(new ReloadChapterRunnable(this));
                break;
            case 2:
                activity.logDebug("downloadObleTecNextChapter STATUS_FIRST_PACKAGE_DOWNLOAD_PROGRESS");
                break;
            case 6:
                activity.fragmentCache.remove(activity.bookId);
                activity.logDebug("downloadObleTecNextChapter STATUS_DOWNLOAD_SUCCESS");
                if (activity.bookView != null) {
                    activity.bookView.reloadChapterList();
                    activity.bookView.setNeedRedraw(true);
                    activity.bookView.invalidate();
                }
                break;
            case 11:
                activity.logDebug("downloadObleTecNextChapter STATUS_CANCEL_DOWNLOAD");
                break;
            case 12:
                activity.fragmentCache.remove(activity.bookId);
                break;
            default:
                break;
        }
    }
}
