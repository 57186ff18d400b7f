/*
 * Product list handler: the tapped row index picks a product from the captured ChannelItem and
 * pays with its id, so the rows must line up with listData.products or the index goes out of
 * range.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.widget.AdapterView;

class QuickItemClickListener implements AdapterView.OnItemClickListener {

    final RechargeActivityQuick activity;
    final ChannelItem listData;

    QuickItemClickListener(RechargeActivityQuick activity, ChannelItem listData) {
        this.activity = activity;
        this.listData = listData;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        activity.payWith(listData.products[i].id, null);
    }
}
