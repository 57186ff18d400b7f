/*
 * UI-thread task that turns the extras of a download-progress intent into display strings. It
 * passes them, with the reader's book id, to the activity's progress display.
 */
package cn.velvinor.iyd;

import android.content.Intent;

class DownloadProgressTask implements Runnable {
    final DownloadStatusListener parent;
    final Intent intent;
    DownloadProgressTask(DownloadStatusListener parent, Intent intent) {
        this.parent = parent;
        this.intent = intent;
    }

    @Override
    public void run() {
        int progress = intent.getIntExtra("progress", 0);
        // The bitPerSec extra is divided by 1024 with integer division, so 2560 shows as "2KB/S";
        // a missing extra shows "0KB/S".
        String bitPerSec = intent.getLongExtra("bitPerSec", 0L) / 1024L + "KB/S";
        String msg = intent.getStringExtra("msg");
        // Both sizes are truncated to whole kilobytes, so complete 5000 and totalSize 20480 give
        // "4/20KB".
        String processSize = intent.getLongExtra("complete", 0L) / 1024L + "/" + intent.getLongExtra("totalSize", 0L) / 1024L + "KB";
        parent.activity.showDownloadProgress(msg, progress, bitPerSec, processSize, parent.activity.bookId);
    }
}
