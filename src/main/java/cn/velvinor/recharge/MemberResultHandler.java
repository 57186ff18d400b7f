/*
 * UI-thread handler for the member activity: message 1010 shows the static sRechargeList filled by
 * MemberChannelThread, and message 952 parses a recharge-info reply and loads it into the list.
 */
package cn.velvinor.recharge;

import android.os.Handler;
import android.os.Message;

class MemberResultHandler extends Handler {

    final RechargeActivityMember activity;

    MemberResultHandler(RechargeActivityMember activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {

        try {
            switch (msg.what) {
                // Only arg1 1 with a non-null obj counts as a usable reply; any other 952 shows a
                // null list, and refreshComplete runs in both cases unless an exception is thrown
                // first.
                case 952:
                    if (msg.arg1 == 1 && msg.obj != null) {
                        activity.parseRechargeInfo(msg.obj.toString());
                        activity.loadList(activity.processedRechargeInfo);
                    } else
                        activity.showRechargeList(null);
                    activity.refreshComplete();
                    break;
                case 1010:
                    // 加载数据
                    activity.showRechargeList(RechargeActivityMember.sRechargeList);
                    break;
                default:
                    break;
            }
        } catch (Exception error) {
            activity.showRechargeList(null);
            error.printStackTrace();
        }
    }
}
