/*
 * Installed on a "menu" bar item after its first click; each later click builds a new JsMenuPopup
 * of the submenu names and shows it at the bottom of the fragment's view.
 */
package cn.velvinor.webview;

import android.view.Gravity;
import android.view.View;

import java.util.ArrayList;

class MenuClickListener implements View.OnClickListener {
	final BottomBarFragment owner;
	final ArrayList names;
	MenuClickListener(BottomBarFragment bottomBarFragment, ArrayList names, ArrayList js) {
		owner = bottomBarFragment;
		this.names = names;
		this.jsFuncs = js;
	}
	final ArrayList jsFuncs;

	@Override
	public void onClick(View v) {							
		ListPopupMenu menu = new JsMenuPopup(this, owner.getHostActivity(), names);
		if (owner.getView() != null) {
			// The offset is 50 dp rounded to pixels, e.g. density 2.0 gives (int) 100.5 = 100.
			menu.getPopup().showAtLocation(owner.getView(), Gravity.BOTTOM, 0, (int)(50 * owner.density + 0.5));
		}
	}
	
}
