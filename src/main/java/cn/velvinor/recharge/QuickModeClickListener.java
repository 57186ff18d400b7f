/*
 * Click handler whose behaviour is fixed by a mode given at construction.
 */
package cn.velvinor.recharge;

import android.view.View;

class QuickModeClickListener implements View.OnClickListener {

    final RechargeActivityQuick activity;
    final int mode;

    QuickModeClickListener(RechargeActivityQuick activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void onClick(View v) {
        // Modes 0 and -2 retry the pending payment and disable resultButtonOne when the retry
        // starts, which blocks a second press; mode 2 opens the pay history; any other mode
        // returns to the selected channel.
        if (mode == 0) {
            if (activity.retryPendingPay())
                activity.resultButtonOne.setEnabled(false);
        } else if (mode == 2) {
            activity.openPayHistory();
        } else if (mode == -2) {
            if (activity.retryPendingPay())
                activity.resultButtonOne.setEnabled(false);
        } else
            activity.showChannel(activity.selectedChannel);
    }
}
