/*
 * Handler bound to the looper of the thread that creates it. On message 1010, posted by
 * ConfirmResultThread, it passes the cached config to showList.
 */
package cn.velvinor.recharge;

import android.os.Handler;
import android.os.Message;

class ConfirmResultHandler extends Handler {
    final RechargeActivity activity;

    ConfirmResultHandler(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            switch(message.what) {
            // Case 1010 falls through to default, which only returns.
            case 1010:
                this.activity.showList(RechargeActivity.cachedInfo);
            default:
                return;
            }
        } catch (Exception e) {
            // If showList throws, it is called again with null.
            this.activity.showList((RechargeConfig)null);
            e.printStackTrace();
        }
    }
}
