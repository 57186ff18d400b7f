/*
 * TimerTask that sends message 100 to the activity's handler on each run, so the handling happens
 * on that handler's thread rather than the Timer thread.
 */
package cn.velvinor.paymgr.core;

import java.util.TimerTask;

class PollTimerTask extends TimerTask {
    final IydpayActivity activity;

    @Override
    public void run() {
        activity.handler.obtainMessage(100).sendToTarget();
    }

    PollTimerTask(IydpayActivity IydpayActivity) {
        super();
        activity = IydpayActivity;
    }
}
