/*
 * Keeps the child views of one card row so CardListAdapter.getView can refill a recycled row
 * without calling findViewById again; it is stored as the row's tag.
 */
package cn.velvinor.recharge;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

class CardViewHolder {
    ImageView iconView;
    TextView titleText;
    TextView subtitleText;
    TextView discountText;
    TextView originalPriceText;
    FrameLayout leftContainer;
    FrameLayout rightContainer;
    ImageView leftBadge;
    ImageView rightBadge;
    final CardListAdapter adapter;

    CardViewHolder(CardListAdapter adapter) {
        this.adapter = adapter;
    }
}
