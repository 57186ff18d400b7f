/*
 * Lists SortMenuPopup's sortItems strings, one disk_sort_menu row each. It reads the array and the
 * context from the popup on every call, so the count always follows the array's current length.
 */
package cn.velvinor.cloud.download;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.velvinor.app.R;

class StringListAdapter extends BaseAdapter {
	
	final SortMenuPopup outer;
	
	public StringListAdapter(SortMenuPopup popup) {
		outer=popup;
	}

	@Override
	public int getCount() {
		return outer.sortItems.length;
	}

	@Override
	public Object getItem(int position) {
		return outer.sortItems[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated for each position instead of using convertView, and its text is
		// the item at that position.
		View view=LayoutInflater.from(outer.mContext).inflate(R.layout.disk_sort_menu, null);
		TextView textView=(TextView)view.findViewById(R.id.DiskSortMenuText);
		textView.setText(outer.sortItems[position]);
		
		return view;
	}
}
