package cn.velvinor.mupdf;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/** PDF 目录列表：每项显示标题（按层级缩进）和页码。 */
public class OutlineAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;
	private final OutlineItem[] mItems;

	public OutlineAdapter(LayoutInflater inflater, OutlineItem[] items) {
		mInflater = inflater;
		mItems = items;
	}

	public int getCount() {
		// A null outline shows an empty list.
		return mItems == null ? 0 : mItems.length;
	}

	public Object getItem(int position) {
		return mItems[position];
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is, because both texts are overwritten below.
		View v = convertView != null ? convertView
				: mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
		OutlineItem item = mItems[position];
		StringBuilder title = new StringBuilder();
		// Two spaces per level, so a level 2 title gets four leading spaces.
		for (int i = 0; i < item.level; i++) {
			title.append("  ");
		}
		title.append(item.title);
		((TextView) v.findViewById(android.R.id.text1)).setText(title);
		((TextView) v.findViewById(android.R.id.text2)).setText(String.valueOf(item.page + 1));
		return v;
	}
}
