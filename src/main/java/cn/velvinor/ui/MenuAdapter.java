/*
 * List adapter for ShelfMenu's popup: it holds a copy of the menu's string labels and builds one
 * row per label. Each row gets a color state list, a hover color when the label matches the
 * current selected tag from UserPrefs, and a right-side icon chosen by comparing the label with
 * string resources. It reads ShelfMenu's mContext and itemOwners and uses its createColorStateList
 * and createPressedDrawable. ShelfMenu.init creates itemOwners before it constructs this adapter.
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

class MenuAdapter extends BaseAdapter {
    final ShelfMenu shelfMenu;
    private List items;

    public MenuAdapter(ShelfMenu shelfMenu, List items) {
        this.shelfMenu = shelfMenu;
        // The labels are copied, so adding or removing entries in the caller's list later does not
        // change the rows.
        this.items = new ArrayList();
        this.items.addAll(items);
    }

    public int getCount() {
        return this.items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call inflates a fresh row.
        View otherView = LayoutInflater.from(this.shelfMenu.mContext).inflate(R.layout.shelf_menu_item, null);
        TextView itemText = (TextView) otherView.findViewById(R.id.simple_listview_current_item);
        View divider = otherView.findViewById(R.id.cut_line);
        // Every item must be a String; any other type throws ClassCastException here.
        String tagText = (String) getItem(position);
        itemText.setText(tagText);
        // The arguments map to createColorStateList(normal, pressed, focused, selected,
        // notPressed): the hover color goes to the pressed and focused slots and the normal color
        // to the rest.
        itemText.setTextColor(this.shelfMenu.createColorStateList(this.shelfMenu.mContext.getResources().getColor(R.color.menu_normal_color), this.shelfMenu.mContext.getResources().getColor(R.color.menu_text_color_hover),
            this.shelfMenu.mContext.getResources().getColor(R.color.menu_text_color_hover), this.shelfMenu.mContext.getResources().getColor(R.color.menu_normal_color), this.shelfMenu.mContext.getResources().getColor(R.color.menu_normal_color)));
        divider.setVisibility(View.VISIBLE);
        // When either the label or the current selected tag is null, highlighting and icons are
        // skipped. The row then keeps only the color state list and a visible divider.
        if (!(tagText == null || UserPrefs.getCurSelTag() == null)) {
            // The first row compares its label directly with the selected tag. Every other row
            // looks its label up in itemOwners and compares the mapped value.
            if (position == 0) {
                if (UserPrefs.getCurSelTag().equals(tagText)) {
                    itemText.setTextColor(this.shelfMenu.mContext.getResources().getColor(R.color.menu_text_color_hover));
                }
            } else if (this.shelfMenu.mContext.getString(R.string.tag_default).equals(tagText)) {
                if (UserPrefs.getCurSelTag().equals(this.shelfMenu.itemOwners.get(tagText))) {
                    itemText.setTextColor(this.shelfMenu.mContext.getResources().getColor(R.color.menu_text_color_hover));
                }
            } else if (position == getCount() - 1) {
                if (UserPrefs.getCurSelTag().equals(this.shelfMenu.itemOwners.get(tagText))) {
                    itemText.setTextColor(this.shelfMenu.mContext.getResources().getColor(R.color.menu_text_color_hover));
                }
                divider.setVisibility(View.GONE);
            } else if (UserPrefs.getCurSelTag().equals(this.shelfMenu.itemOwners.get(tagText))) {
                itemText.setTextColor(this.shelfMenu.mContext.getResources().getColor(R.color.menu_text_color_hover));
            }
            Drawable drawable;
            // setBounds to the minimum size is needed because setCompoundDrawables, unlike the
            // WithIntrinsicBounds variant, draws with the bounds the drawable already has. Icons
            // go in the right slot with 5 px padding.
            if (tagText.equals(this.shelfMenu.mContext.getString(R.string.title_shelf))) {
                drawable = this.shelfMenu.mContext.getResources().getDrawable(R.drawable.menu_icon_refresh_selector);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                itemText.setCompoundDrawables(null, null, drawable, null);
                itemText.setCompoundDrawablePadding(5);
            } else if (tagText.equals(this.shelfMenu.mContext.getString(R.string.menu_modern_shelf_style)) || tagText.equals(this.shelfMenu.mContext.getString(R.string.menu_social_shelf_style))) {
                drawable = this.shelfMenu.mContext.getResources().getDrawable(R.drawable.menu_icon_style_selector);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                itemText.setCompoundDrawables(null, null, drawable, null);
                itemText.setCompoundDrawablePadding(5);
            } else if (tagText.equals(this.shelfMenu.mContext.getString(R.string.tag_default))) {
                this.shelfMenu.createPressedDrawable();
                // When the default tag is not the selected tag, the StateListDrawable from
                // createPressedDrawable is used; when it is selected, the tag icon selector is
                // used.
                if (!UserPrefs.getCurSelTag().equals(tagText)) {
                    drawable = this.shelfMenu.createPressedDrawable();
                } else {
                    drawable = this.shelfMenu.mContext.getResources().getDrawable(R.drawable.menu_icon_tag_selector);
                }
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                itemText.setCompoundDrawables(null, null, drawable, null);
                itemText.setCompoundDrawablePadding(5);
            } else if (tagText.equals(this.shelfMenu.mContext.getResources().getString(R.string.menu_via_store))) {
                drawable = this.shelfMenu.mContext.getResources().getDrawable(R.drawable.menu_icon_mode_selector);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                itemText.setCompoundDrawables(null, null, drawable, null);
                itemText.setCompoundDrawablePadding(5);
            } else if (tagText.equals(this.shelfMenu.mContext.getResources().getString(R.string.menu_via_shelf))) {
                drawable = this.shelfMenu.mContext.getResources().getDrawable(R.drawable.menu_icon_mode_book_selector);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                itemText.setCompoundDrawables(null, null, drawable, null);
                itemText.setCompoundDrawablePadding(5);
            } else if (tagText.equals(this.shelfMenu.mContext.getResources().getString(R.string.title_new_group))) {
                drawable = this.shelfMenu.mContext.getResources().getDrawable(R.drawable.menu_icon_add_selector);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                itemText.setCompoundDrawables(null, null, drawable, null);
                itemText.setCompoundDrawablePadding(5);
            }
        }
        return otherView;
    }
}
