/*
 * Binds the reader menu grid, where each item is a Map with "ItemText", "ItemTextColor" and
 * "ItemImage" entries drawn as an icon above a title. A parallel checkedItems array must be set
 * before the first getView and must cover every position. It decides whether an item keeps its
 * selector background and own color, or gets a transparent background and a fixed text color.
 * Views are recycled through ViewHolder tags, so each call resets every state it sets.
 */
package cn.velvinor.webreader.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.webreader.ui.WebReaderActivity;

import java.util.List;
import java.util.Map;

public class MenuAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater mInflater;

    /**
     * Held by reference: the menu fragment refills this same list and then calls
     * notifyDataSetChanged.
     */
    private List items;

    private boolean[] checkedItems;

    public MenuAdapter(Context context, List items) {
        this.context = context;
        this.mInflater = LayoutInflater.from(context);
        this.items = items;

    }

    public void setCheckedItems(boolean[] checkedItems) {
        this.checkedItems = checkedItems;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Positions double as ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The first use inflates the cell and caches its child views and the screen density in a
        // holder; later calls reuse the holder from the tag.
        if (convertView == null) {
            holder = new ViewHolder(this);
            convertView = mInflater.inflate(R.layout.reader_menu_item, null);
            holder.titleView = (TextView) convertView.findViewById(R.id.grid_title);
            holder.iconView = (ImageView) convertView.findViewById(R.id.grid_icon);
            holder.container = (LinearLayout) convertView.findViewById(R.id.grid_item);
            DisplayMetrics dm = parent.getContext().getResources().getDisplayMetrics();
            holder.density = dm.density;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reset on every bind, because the unchecked branch below overrides it and the view may be
        // recycled.
        convertView.setBackgroundResource(R.drawable.reader_menu_grid_selector_v10);
        ViewGroup.LayoutParams lp = holder.container.getLayoutParams();
        // Item 8 is disabled in night mode and enabled otherwise, since a recycled view may
        // carry either state.
        if (position == 8 && WebReaderActivity.getDayNightMode() == 1) {
            convertView.setEnabled(false);
        } else {
            convertView.setEnabled(true);
        }
        // Sets 80 dp rounded to pixels, minus 2 px, so density 2.0 gives (int)(160 + 0.5 - 2) =
        // 158.
        lp.height = (int) (80 * holder.density + 0.5 - 2);
        holder.container.setLayoutParams(lp);
        holder.titleView.setText((String) ((Map) items.get(position)).get("ItemText"));
        holder.titleView.setTextColor((ColorStateList) ((Map) items.get(position))
                .get("ItemTextColor"));
        try {
            holder.iconView.setBackgroundResource((Integer) ((Map) items.get(position))
                    .get("ItemImage"));
        } catch (java.lang.OutOfMemoryError e) {// 内存容错，否则内存不足大阅读器挂掉
        }

        // Applied last so that it overrides the selector background and the map's text color set
        // above.
        if (!checkedItems[position]) {
            convertView.setBackgroundResource(R.color.transparent);
            holder.titleView.setTextColor(-8421505);
        }
        return convertView;
    }
}
