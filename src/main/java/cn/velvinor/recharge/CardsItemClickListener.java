/*
 * Forwards a tap on the cards activity's list to startInput, casting the tapped entry to
 * ChannelItem, so that list must hold only ChannelItem objects.
 */
package cn.velvinor.recharge;

import android.view.View;
import android.widget.AdapterView;

class CardsItemClickListener implements AdapterView.OnItemClickListener {
    final RechargeActivityCards cardsActivity;

    CardsItemClickListener(RechargeActivityCards cardsActivity) {
        this.cardsActivity = cardsActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.cardsActivity.startInput((ChannelItem)this.cardsActivity.listView.getItemAtPosition(position));
    }
}
