/*
 * Passes a tapped row's position to the menu's onItemSelected first, and only then dismisses the
 * popup.
 */
package cn.velvinor.webview;

import android.view.View;
import android.widget.AdapterView;

class PopupItemClickListener implements AdapterView.OnItemClickListener {
	
	final ListPopupMenu owner;
	
	PopupItemClickListener(ListPopupMenu owner) {
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		owner.onItemSelected(position);
		owner.popup.dismiss();
	}
	
}
