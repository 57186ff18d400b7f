/*
 * Forwards a tap on the recharge activity's list to dispatchCard, casting the tapped entry to
 * ChannelGroup; that list must hold only ChannelGroup objects or the cast throws.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.widget.AdapterView;

class CardItemClickListener implements AdapterView.OnItemClickListener {
    final RechargeActivity activity;

    CardItemClickListener(RechargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.activity.dispatchCard((ChannelGroup)this.activity.listView.getItemAtPosition(position));
    }
}
