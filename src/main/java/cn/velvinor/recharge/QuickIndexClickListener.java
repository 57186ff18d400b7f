/*
 * Click handler bound to one fixed channel index at construction; each click shows that channel on
 * the quick recharge activity.
 */
package cn.velvinor.recharge;

import android.view.View;

class QuickIndexClickListener implements View.OnClickListener {

    final RechargeActivityQuick activity;
    final int index;

    QuickIndexClickListener(RechargeActivityQuick activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        activity.showChannel(index);
    }
}
