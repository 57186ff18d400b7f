/*
 * Lists the sort option names of a SortPopupDialog, one row each, and marks the row whose position
 * matches the saved order setting. getView reuses row views through an OrderViewHolder tag and
 * recolours each title with the dialog's text colour list.
 */
package cn.velvinor.scan;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import com.velvinor.reader.book706741.R;

class SearchOrderAdapter extends BaseAdapter {
    final SortPopupDialog parent;

    SearchOrderAdapter(SortPopupDialog dialog) {
        parent = dialog;
    }

    public int getCount() {
        // The row count comes from the dialog's sortNames list, read on each call.
        return parent.sortNames.size();
    }

    public Object getItem(int i) {
        return parent.sortNames.get(i);
    }

    public long getItemId(int i) {
        return (long) i;
    }

    public View getView(int position, View view, ViewGroup viewgroup) {
        OrderViewHolder orderviewholder;
        if (view == null) {
            orderviewholder = new OrderViewHolder(this);
            view = LayoutInflater.from(parent.getHostActivity()).inflate(R.layout.order_item, null);
            orderviewholder.iconView = (ImageView) view.findViewById(R.id.orderItemSelect);
            orderviewholder.titleView = (TextView) view.findViewById(R.id.orderItemText);
            view.setTag(orderviewholder);
        } else {
            orderviewholder = (OrderViewHolder) view.getTag();
        }
        // The entries of sortNames must be Strings, because getItem's result is cast here.
        String title = (String) getItem(position);
        orderviewholder.titleView.setText(title);
        orderviewholder.titleView.setTextColor(parent.createTextColorList());
        // Only the currently saved order gets the check mark
        if (position == ReadingJoyApp.sysInfo.getInt("searchBookOrderType", 0)) {
            orderviewholder.iconView.setVisibility(View.VISIBLE);
            orderviewholder.iconView.setImageDrawable(parent.activity.getResources().getDrawable(R.drawable.order_selected_icon));
        } else {
            // GONE rather than INVISIBLE, so unmarked rows give up the icon's space.
            orderviewholder.iconView.setVisibility(View.GONE);
        }
        return view;
    }
}
