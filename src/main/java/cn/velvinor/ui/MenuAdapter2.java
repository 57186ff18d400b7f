/*
 * Adapts the dialog's item list to rows of a ListView, one text row per item using the menu's
 * pressed-state colors; each row id equals its position.
 */
package cn.velvinor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter for menu items within a {@link ChoiceDialog}.
 */
class MenuAdapter2 extends BaseAdapter {

	final ChoiceDialog menu;
	private ArrayList items;

	public MenuAdapter2(ChoiceDialog menu, ArrayList items) {
		this.menu = menu;
		this.items = items;
	}

	@Override
	public int getCount(){
		return items.size();
	}

	@Override
	public Object getItem(int pos){
		return items.get(pos);
	}

	@Override
	public long getItemId(int pos){
		return pos;
	}

	@Override
	public View getView(final int pos, View convertView, ViewGroup parent){
		// Each call inflates a new row without reusing convertView and builds a fresh color list
		// from the menu.
		View view = LayoutInflater.from(menu.mContext).inflate(R.layout.menu_list_item, null);
		final TextView textView = (TextView) view.findViewById(R.id.item_name);
			textView.setTextColor(menu.createTextColors());
			textView.setText((CharSequence)items.get(pos));
		return view;
	}
}
