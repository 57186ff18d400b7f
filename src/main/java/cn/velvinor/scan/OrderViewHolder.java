/*
 * Caches the check mark icon and title views of one sort option row.
 */
package cn.velvinor.scan;

import android.widget.ImageView;
import android.widget.TextView;

class OrderViewHolder {
    final SearchOrderAdapter adapter;
    ImageView iconView;
    TextView titleView;

    OrderViewHolder(SearchOrderAdapter adapter) {
        this.adapter = adapter;
    }
}
