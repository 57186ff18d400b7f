/*
 * Timer task that sets the activity's poll deadline to one millisecond before now and then posts
 * message 524546 to its handler.
 */
package cn.velvinor.recharge;

import java.util.TimerTask;

class QueryTask extends TimerTask {

    final RechargeActivityQuick activity;


    QueryTask(RechargeActivityQuick rca) {
        this.activity = rca;
    }

    @Override
	public void run() {
        activity.pollDeadline = System.currentTimeMillis() - 1L;
        activity.mHandler.sendEmptyMessage(524546);
    }
}
