/*
 * Timer task that moves the scanned text onto the UI thread, where ShowResultFragmentRunnable
 * shows it; TimerTask.run executes on the timer's own thread.
 */
package cn.velvinor.zxing;

import java.util.TimerTask;

class DelayedResultTask extends TimerTask {

    final ScanResultHandler handler;
    final String content;

    DelayedResultTask(ScanResultHandler handler, String content) {
        this.handler = handler;
        this.content = content;
    }

    @Override
    public void run() {
        handler.activity.runOnUiThread(new ShowResultFragmentRunnable(this));
    }
}
