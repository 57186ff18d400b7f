/*
 * List adapter for the label menu of a ReadHistoryPopup. It keeps its own copy of the label
 * strings and builds each row with colors, a divider and an optional trailing icon taken from the
 * menu. The label matching the current selected tag in UserPrefs is drawn in the highlight color.
 * Position 0 compares the raw label; other positions compare the menu's titleMap value.
 */
package cn.velvinor.ui;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.List;

class LabelListAdapter extends BaseAdapter
{
    /**
     * A private copy, so later changes to the caller's list don't show until setItems is called.
     */
    private List items;
    final ReadHistoryPopup menu;

    public LabelListAdapter(ReadHistoryPopup labelmenu, List list)
    {
        menu = labelmenu;
        items = new ArrayList();
        items.addAll(list);
    }

    public int getCount()
    {
        return items.size();
    }

    public Object getItem(int i)
    {
        return items.get(i);
    }

    public long getItemId(int i)
    {
        return (long)i;
    }

    public View getView(int position, View view, ViewGroup viewgroup)
    {
        // A new row is inflated on every call; the recycled view argument is not reused.
        View itemView = LayoutInflater.from(menu.mContext).inflate(R.layout.label_list_item, null);
        TextView textview = (TextView)itemView.findViewById(R.id.text);
        View divider = itemView.findViewById(R.id.item_bottom_line);
        String label = (String)getItem(position);
        textview.setText(label);
        // The base color is a state list from the menu, with the pop-item color in the second and
        // third slots and the common content color in the rest.
        textview.setTextColor(menu.buildColorStateList(menu.mContext, menu.mContext.getResources().getColor(R.color.theme_text_common_content), menu.mContext.getResources().getColor(R.color.theme_text_pop_item_up), menu.mContext.getResources().getColor(R.color.theme_text_pop_item_up), menu.mContext.getResources().getColor(R.color.theme_text_common_content), menu.mContext.getResources().getColor(R.color.theme_text_common_content)));
        divider.setVisibility(View.VISIBLE);
        // Highlighting and icons apply only when both the label and the current tag are non-null.
        if (label != null && UserPrefs.getCurSelTag() != null)
        {
            if (position != 0)
            {
                // The upload label is checked before the last-row case, so if it is last its
                // divider stays visible.
                if (menu.mContext.getString(R.string.str_shelf_tag_upload).equals(label))
                {
                    if (UserPrefs.getCurSelTag().equals(menu.titleMap.get(label)))
                    {
                        textview.setTextColor(menu.mContext.getResources().getColor(R.color.theme_text_pop_item_up));
                    }
                } else
                if (position == getCount() - 1)
                {
                    // For example, with labels X, Y, Z and a current tag equal to titleMap's value
                    // for Z, Z is highlighted and its divider hidden.
                    if (UserPrefs.getCurSelTag().equals(menu.titleMap.get(label)))
                    {
                        textview.setTextColor(menu.mContext.getResources().getColor(R.color.theme_text_pop_item_up));
                    }
                    divider.setVisibility(View.GONE);
                } else
                if (UserPrefs.getCurSelTag().equals(menu.titleMap.get(label)))
                {
                    textview.setTextColor(menu.mContext.getResources().getColor(R.color.theme_text_pop_item_up));
                }
            } else
            if (UserPrefs.getCurSelTag().equals(label))
            {
                textview.setTextColor(menu.mContext.getResources().getColor(R.color.theme_text_pop_item_up));
            }
            // The refresh label gets the menu's tab background, the two bookshelf-mode labels get
            // an arrow, and the upload label gets a check drawable, each with 5 pixels of padding.
            if (label.equals(menu.mContext.getString(R.string.str_shelf_syn_refresh)))
            {
                Drawable drawable1 = menu.createTabBackground();
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                textview.setCompoundDrawables(null, null, drawable1, null);
                textview.setCompoundDrawablePadding(5);
            } else
            if (label.equals(menu.mContext.getString(R.string.str_common_iydsetting_modernbookshelf)) || label.equals(menu.mContext.getString(R.string.str_common_iydsetting_socialbookshelf)))
            {
                Drawable drawable = menu.mContext.getResources().getDrawable(R.drawable.label_arrow_right);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textview.setCompoundDrawables(null, null, drawable, null);
                textview.setCompoundDrawablePadding(5);
            } else
            if (label.equals(menu.mContext.getString(R.string.str_shelf_tag_upload)))
            {
                menu.createHighlightBackground();
                Drawable drawable3;
                if (!UserPrefs.getCurSelTag().equals(label))
                {
                    drawable3 = menu.createHighlightBackground();
                } else
                {
                    // When the current tag equals the upload label itself, label_check_off is
                    // used; otherwise the menu's highlight background is used.
                    drawable3 = menu.mContext.getResources().getDrawable(R.drawable.label_check_off);
                }
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                textview.setCompoundDrawables(null, null, drawable3, null);
                textview.setCompoundDrawablePadding(5);
            }
        }
        return itemView;
    }

    /**
     * Replaces the contents in place and asks attached views to redraw.
     */
    public void setItems(List list)
    {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }
}
