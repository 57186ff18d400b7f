/*
 * Runnable, started by the cache popup, that deletes the directory at BookManager.rssCacheDir.
 */
package cn.velvinor.maintab.activity;

import android.os.Process;

import cn.velvinor.app.BookManager;
import cn.velvinor.ui.softwaresetting.FileUtils;

class ClearCacheTask implements Runnable {

    final CacheClearView owner;

    ClearCacheTask(CacheClearView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Lowers this thread to background priority first, so the file deletion competes less with
        // the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        FileUtils.deletePath(BookManager.rssCacheDir);
    }
}
