/*
 * Forwards grid item clicks by position to the owning popup's onMenuItemSelected, so positions
 * must match the itemIndex constants.
 */
package cn.velvinor.ui.member;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
 	final BookActionPopup actionPopup;

	MenuItemClickListener(BookActionPopup l) {
		this.actionPopup = l;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {

		actionPopup.onMenuItemSelected(position);

	}

}
