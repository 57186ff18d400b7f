/*
 * Shows the membership prompt on the owning screen when a message with what 1 carries a
 * subscription that is active and ends within seven days, at most once a day as tracked by the
 * owner. A message with a null payload returns early and never reaches the base handler.
 */
package cn.velvinor.maintab.activity;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.subscription.SubscriptionInfo;

class BookUpdateCheckHandler extends Handler {

    final MainTab owner;

    BookUpdateCheckHandler(MainTab owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (msg.obj != null) {
                    SubscriptionInfo info = (SubscriptionInfo) msg.obj;
                    // Only values 0 through 6 pass the range check below: 3 passes, while 7 or -1
                    // does not.
                    int dayToStop = owner.getRemainingDays(info);

                    if (info.subscribed  // 订阅中
                            && dayToStop >= 0 && dayToStop <= 6  // 7天内结束
                            && !owner.isPromptedToday()) {
                        owner.recordSubscriptionPrompt();
                        owner.showMemberPrompt();
                    }
                } else {
                    return;
                }
                break;
            default:
                break;
        }
        super.handleMessage(msg);
    }
}
