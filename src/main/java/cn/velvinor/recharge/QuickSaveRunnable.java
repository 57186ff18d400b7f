/*
 * Runnable that parses a cached string into the activity's channel data and only then sends
 * message 524547, so the message follows the finished parse.
 */
package cn.velvinor.recharge;

class QuickSaveRunnable implements Runnable {
    final String cached;

    final QuickPayCallback callback;

    QuickSaveRunnable(QuickPayCallback qpc, String cached) {
        callback = qpc;
        this.cached = cached;
    }

    @Override
	public void run() {
        callback.activity.channelData.parse(cached);
        callback.activity.mHandler.sendEmptyMessage(524547);
    }

}
