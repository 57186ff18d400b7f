/*
 * Feeds a list of strings to a popup menu's list view, with each row showing its text and a
 * divider line. Rows are inflated from popup_window_text_edit_item, or reused when the list view
 * passes a convertView. They take the owner menu's context for inflation and colours. The text
 * colour changes when a row is pressed, through a ColorStateList built for each row.
 */
package cn.velvinor.ui;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

class ColorListAdapter extends BaseAdapter {
    final NotePopupMenu owner;
    /**
     * Holds its own copy of the caller's items, so later changes to the passed list do not change
     * the rows; the items must be CharSequence, because getView casts them.
     */
    private List list = new ArrayList();

    public ColorListAdapter(NotePopupMenu menu, List strings) {
        owner = menu;
        list.addAll(strings);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id; it stays stable because the list is private and filled
        // only in the constructor.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(owner.mContext);
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.popup_window_text_edit_item, null);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.popup_item);
        View view = convertView.findViewById(R.id.popup_item_line);

        // Reset to visible first because a recycled row may come from the last position, where the
        // divider was hidden.
        view.setVisibility(View.VISIBLE);
        // The last row has no divider; with three items, only position 2 hides it.
        if (position == getCount() - 1) {
            view.setVisibility(View.GONE);
        }

        textView.setTextColor(
                makeTextColors(
                        owner.mContext.getResources().getColor(R.color.wrap_menu_text_normal_color),
                        owner.mContext.getResources().getColor(R.color.wrap_menu_text_pressed_color),
                        owner.mContext.getResources().getColor(R.color.wrap_menu_text_pressed_color),
                        owner.mContext.getResources().getColor(R.color.wrap_menu_text_normal_color),
                        owner.mContext.getResources().getColor(R.color.wrap_menu_text_normal_color)));

        textView.setText((CharSequence) list.get(position));
        return convertView;
    }

    private ColorStateList makeTextColors(int normal, int pressed, int focused, int selected, int window) {
        // ColorStateList uses the first state set a view matches, so order matters: pressed wins,
        // then any enabled view takes the colour passed as selected, and the empty set at the end
        // catches the rest. With the call above, a pressed row shows the pressed colour and an
        // idle enabled row shows the normal one.
        int[] colors = new int[]{pressed, selected, focused, window, normal};

        int[][] states = new int[][]{
                new int[]{android.R.attr.state_pressed},
                new int[]{android.R.attr.state_enabled},
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_window_focused},
                new int[]{}
        };

        return new ColorStateList(states, colors);
    }
}
