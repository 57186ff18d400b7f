/*
 * Runs off the UI thread: replaces RechargeActivityMember's static sRechargeList with a
 * RechargeConfig parsed for the channel id, then posts message 1010 so the handler displays it.
 */
package cn.velvinor.recharge;

class MemberChannelThread extends Thread {

    final RechargeActivityMember activity;
    final String channelId;

    MemberChannelThread(final RechargeActivityMember activity, String channelId) {
        this.activity = activity;
        this.channelId = channelId;
    }

    @Override
    public void run() {
        RechargeActivityMember.sRechargeList = new RechargeConfig();
        RechargeActivityMember.sRechargeList.parse(channelId);
        activity.handler.sendEmptyMessage(1010);
    }
}
