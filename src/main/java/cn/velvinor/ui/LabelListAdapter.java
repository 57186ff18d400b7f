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

/**
 * Keeps its own copy of the label names, so later changes to the caller's list do not show until
 * setItems is called.
 */
class LabelListAdapter extends BaseAdapter
{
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
        // A fresh row is inflated for every position and the recycled view is ignored.
        View itemView = LayoutInflater.from(menu.mContext).inflate(0x7f0300a7, null);
        TextView textview = (TextView)itemView.findViewById(0x7f09016b);
        View divider = itemView.findViewById(0x7f09034d);
        String label = (String)getItem(position);
        textview.setText(label);
        // The state colour list is built with the second and third colours equal, so the highlight
        // colour also serves as the pressed colour.
        textview.setTextColor(menu.buildColorStateList(menu.mContext, menu.mContext.getResources().getColor(0x7f0a0032), menu.mContext.getResources().getColor(0x7f0a003f), menu.mContext.getResources().getColor(0x7f0a003f), menu.mContext.getResources().getColor(0x7f0a0032), menu.mContext.getResources().getColor(0x7f0a0032)));
        // The divider shows by default; only the last row hides it.
        divider.setVisibility(View.VISIBLE);
        // With no current label, or a null item, every row keeps the default colours and no icon.
        if (label != null && UserPrefs.getCurSelTag() != null)
        {
            // Row 0 is compared to the current label by its own text, while the other rows are
            // compared through the label map's value for that text.
            if (position != 0)
            {
                if (menu.mContext.getString(0x7f0700ad).equals(label))
                {
                    if (UserPrefs.getCurSelTag().equals(menu.titleMap.get(label)))
                    {
                        textview.setTextColor(menu.mContext.getResources().getColor(0x7f0a003f));
                    }
                } else
                if (position == getCount() - 1)
                {
                    if (UserPrefs.getCurSelTag().equals(menu.titleMap.get(label)))
                    {
                        textview.setTextColor(menu.mContext.getResources().getColor(0x7f0a003f));
                    }
                    // The last row drops its divider whether or not it is highlighted.
                    divider.setVisibility(View.GONE);
                } else
                if (UserPrefs.getCurSelTag().equals(menu.titleMap.get(label)))
                {
                    textview.setTextColor(menu.mContext.getResources().getColor(0x7f0a003f));
                }
            } else
            if (UserPrefs.getCurSelTag().equals(label))
            {
                textview.setTextColor(menu.mContext.getResources().getColor(0x7f0a003f));
            }
            // The add, the two special entries and the import entry each get an icon on the right,
            // 5 pixels from the text.
            if (label.equals(menu.mContext.getString(0x7f0700bc)))
            {
                Drawable drawable1 = menu.createTabBackground();
                drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
                textview.setCompoundDrawables(null, null, drawable1, null);
                textview.setCompoundDrawablePadding(5);
            } else
            if (label.equals(menu.mContext.getString(0x7f0700f2)) || label.equals(menu.mContext.getString(0x7f0700f3)))
            {
                Drawable drawable = menu.mContext.getResources().getDrawable(0x7f020025);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                textview.setCompoundDrawables(null, null, drawable, null);
                textview.setCompoundDrawablePadding(5);
            } else
            if (label.equals(menu.mContext.getString(0x7f0700ad)))
            {
                // The first getCheckIcon result is discarded; only the chosen drawable below is
                // used.
                menu.createHighlightBackground();
                Drawable drawable3;
                if (!UserPrefs.getCurSelTag().equals(label))
                {
                    drawable3 = menu.createHighlightBackground();
                } else
                {
                    drawable3 = menu.mContext.getResources().getDrawable(0x7f0201a0);
                }
                drawable3.setBounds(0, 0, drawable3.getMinimumWidth(), drawable3.getMinimumHeight());
                textview.setCompoundDrawables(null, null, drawable3, null);
                textview.setCompoundDrawablePadding(5);
            }
        }
        return itemView;
    }

    /**
     * Replaces the contents in place and triggers a redraw of the list.
     */
    public void setItems(List list)
    {
        items.clear();
        items.addAll(list);
        notifyDataSetChanged();
    }
}
