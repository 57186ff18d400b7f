/*
 * Runs on the thread SearchClickListener starts. It lowers its own priority, stores the keyword on
 * the file index, and then starts the scan task with the dialog, so the keyword is in place before
 * that task begins.
 */
package cn.velvinor.scan;

import android.os.Process;

import cn.velvinor.ui.LoadingDialog;

class SearchRunnable implements Runnable {

    final SearchClickListener owner;

    final String keyword;

    final LoadingDialog dialog;

    SearchRunnable(SearchClickListener owner, String keyword, LoadingDialog dialog) {
        this.owner = owner;
        this.keyword = keyword;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        owner.browser.fileIndex.setKeyword(keyword);
        owner.browser.startScanTask(dialog);
    }
}
