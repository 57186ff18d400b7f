/*
 * Feeds ListPopupMenu's ListView from the menu's items list. Each row is a string label and its id
 * is its position. getView builds a row whose text color depends on the pressed state.
 */
package cn.velvinor.webview;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class PopupMenuAdapter extends BaseAdapter {
	final ListPopupMenu owner;
	PopupMenuAdapter(ListPopupMenu listPopupMenu) {
		owner = listPopupMenu;
	}

	
	@Override
	public int getCount() {
		return owner.items.size();
	}

	@Override
	public Object getItem(int id) {
		return owner.items.get(id);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int id, View initview, ViewGroup parent) {
		// Each call inflates a new row layout.
		View view = LayoutInflater.from(owner.mContext).inflate(R.layout.webview_popup_menu_item, null);
		TextView t = (TextView) view.findViewById(R.id.popup_menu_item);
		
		// Pressed rows use webview_popup_pressed; every other state resolves to
		// webview_popup_normal, because the remaining four arguments are that same color.
		t.setTextColor(owner.createColorStates(owner.mContext, owner.mContext.getResources().getColor(R.color.webview_popup_normal),
		        owner.mContext.getResources().getColor(R.color.webview_popup_pressed),
		        owner.mContext.getResources().getColor(R.color.webview_popup_normal),
		        owner.mContext.getResources().getColor(R.color.webview_popup_normal),
		        owner.mContext.getResources().getColor(R.color.webview_popup_normal)));
		// Items must be Strings, or this cast throws.
		t.setText((String) getItem(id));
		return view;
	}
	
}
