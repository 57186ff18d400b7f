/*
 * Click handler that reshows whichever channel the quick activity holds in selectedChannel, read
 * at click time rather than at construction.
 */
package cn.velvinor.recharge;

import android.view.View;

class QuickDefaultClickListener implements View.OnClickListener {

    final RechargeActivityQuick activity;

    QuickDefaultClickListener(RechargeActivityQuick activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showChannel(activity.selectedChannel);
    }
}
