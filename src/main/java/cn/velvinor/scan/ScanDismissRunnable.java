/*
 * Closes the scan dialog page; ScanProgressTask posts it to the UI thread.
 */
package cn.velvinor.scan;

class ScanDismissRunnable implements Runnable {
    final ScanProgressTask task;

    ScanDismissRunnable(ScanProgressTask scanprogresstask) {
        task = scanprogresstask;
    }

    public void run() {
        task.dialog.dismiss();
    }
}
