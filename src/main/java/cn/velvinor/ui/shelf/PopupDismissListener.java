/*
 * When the popup it is attached to closes, resets the background of the shelf host's member layout
 * to shelf_anchor_bg.
 */
package cn.velvinor.ui.shelf;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final ShelfMenuClickListener parent;
	PopupDismissListener(ShelfMenuClickListener parent) {
		this.parent= parent;
	}
	
	@Override
	public void onDismiss() {
		parent.shelfHost.memberLayout.setBackgroundResource(R.drawable.shelf_anchor_bg);
	}
}
