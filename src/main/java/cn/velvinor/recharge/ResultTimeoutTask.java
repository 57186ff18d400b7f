/*
 * Runs on the Timer thread when the timer fires, moving resultDeadline one millisecond into the
 * past and posting showResultWhat to the activity's handler.
 */
package cn.velvinor.recharge;

import java.util.TimerTask;

class ResultTimeoutTask extends TimerTask {

    final RechargeActivityResult activity;

    ResultTimeoutTask(RechargeActivityResult rca) {
        this.activity = rca;
    }

    @Override
    public void run() {
        activity.resultDeadline = System.currentTimeMillis() - 1L;
        activity.mHandler.sendEmptyMessage(activity.showResultWhat);
    }
}
