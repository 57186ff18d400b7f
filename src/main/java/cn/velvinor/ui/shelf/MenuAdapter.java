package cn.velvinor.ui.shelf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * One row per entry of the panel's menuItems.
 */
class MenuAdapter extends BaseAdapter {
    final CloudSyncPanel panel;

    MenuAdapter(CloudSyncPanel panel) {
        this.panel = panel;
    }

    public int getCount() {
        return panel.menuItems.length;
    }

    public Object getItem(int position) {
        return panel.menuItems[position];
    }

    /**
     * The position doubles as the id, so ids stay stable only while menuItems keeps its order.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its view, and only its text is set again, so every row must come
        // from shelf_menu_item.
        if (convertView == null) {
            convertView = LayoutInflater.from(panel.mContext).inflate(R.layout.shelf_menu_item, null);
        }
        ((TextView) convertView.findViewById(R.id.simple_listview_current_item)).setText(panel.menuItems[position]);
        return convertView;
    }
}
