/*
 * List adapter that shows the dialog's errorTypes strings, one text row each. It reads the list on
 * every call rather than holding a copy.
 */
package cn.velvinor.webreader.menu;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

class MenuItemAdapter extends BaseAdapter {
	final FontSettingsDialog dialog;

	MenuItemAdapter(FontSettingsDialog fontsettingsdialog) {
		dialog = fontsettingsdialog;
	}

	@Override
	public int getCount() {
		return dialog.errorTypes.size();
	}

	@Override
	public Object getItem(int i) {
		return dialog.errorTypes.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the row id.
		return i;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		ItemViewHolder itemviewholder;
		// Only new rows are inflated, given a holder in their tag and the pressed-state
		// background; recycled rows reuse all three.
		if (view == null) {
			itemviewholder = new ItemViewHolder(this);
			view = LayoutInflater.from(dialog.getActivity()).inflate(
					R.layout.menu_order_item, null);
			itemviewholder.label = (TextView) view
					.findViewById(R.id.orderItemText);
			view.setTag(itemviewholder);
			view.setBackgroundDrawable(dialog.createPressedBackground());
		} else {
			itemviewholder = (ItemViewHolder) view.getTag();
		}
		// The cast requires errorTypes to hold Strings.
		String s = (String) getItem(i);
		itemviewholder.label.setText(s);
		itemviewholder.label.setTextColor(dialog.getActivity()
				.getResources().getColor(R.color.theme_text_catalogue_up));
		itemviewholder.label.setTextColor(dialog.getResources().getColor(
				R.color.tv_order_item_text));
		return view;
	}
}
