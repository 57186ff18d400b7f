/*
 * Scans external storage for the keyword and reports through runOnUi. SearchClickListener uses it
 * on API level 11 and below. It posts the success or failure runnable depending on what
 * scanDirectory returns.
 */
package cn.velvinor.scan;

import android.os.Environment;
import android.os.Process;

class ScanStorageThread extends Thread {

    final SearchClickListener owner;

    final String keyword;

    ScanStorageThread(SearchClickListener owner, String keyword) {
        this.owner = owner;
        this.keyword = keyword;
    }

    @Override
    public void run() {
        // Lowering the priority lets the scan compete less with foreground work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        boolean isFinished = owner.browser.scanDirectory(Environment.getExternalStorageDirectory(), keyword);
        if (isFinished) {
            owner.browser.runOnUi(new ScanSuccessRunnable(this));
        }
        else {
            owner.browser.runOnUi(new ScanFailRunnable(this));
        }
    }
}
