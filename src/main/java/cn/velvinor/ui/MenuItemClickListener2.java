package cn.velvinor.ui;

import android.view.View;
import android.widget.AdapterView;

/**
 * Click listener for menu items within a {@link ChoiceDialog}.
 * Notifies the menu of the selected item and dismisses the popup.
 */
class MenuItemClickListener2 implements android.widget.AdapterView.OnItemClickListener {

	/**
	 * Its popupWindow is always set when this listener exists, because init attaches it only after
	 * building the popup.
	 */
	final ChoiceDialog menu;

	MenuItemClickListener2(ChoiceDialog menu) {
		this.menu = menu;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Selection runs before dismiss, so onItemSelected still sees an open popup.
		menu.onItemSelected(position);
		menu.popupWindow.dismiss();
	}
}
