/*
 * Caches one row's views so a recycled row can be filled without looking them up again; the
 * adapter reference is only stored.
 */
package cn.velvinor.bookcity;

import android.widget.ImageView;
import android.widget.TextView;

class GatherViewHolder {
    GatherViewHolder(BookGatherAdapter bookgatheradapter) {
        adapter = bookgatheradapter;
    }

    ImageView coverView;
    TextView placeholderText;
    TextView titleView;
    TextView descView;
    TextView countView;

    final BookGatherAdapter adapter;
}
