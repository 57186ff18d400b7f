/*
 * Caches one error-type row's label so recycled rows skip the id lookup.
 */
package cn.velvinor.webreader.menu;

import android.widget.TextView;

class ItemViewHolder {
	final MenuItemAdapter adapter;
	TextView label;

	ItemViewHolder(MenuItemAdapter menuitemadapter) {
		adapter = menuitemadapter;
	}
}
