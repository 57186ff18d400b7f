package cn.velvinor.webview;

import android.content.Context;

import java.util.ArrayList;

/**
 * Runs the chosen entry's jsFunc in the host page.
 */
class JsMenuPopup extends ListPopupMenu {

	final MenuClickListener owner2;
	JsMenuPopup(MenuClickListener owner, Context context, ArrayList items) {
		super(context, items);
		owner2 = owner;
	}

	@Override
	public void onItemSelected(int position) {
		// For example, "share" becomes "javascript:share()".
		owner2.owner1.host.runScript("javascript:" + 
    			(String) owner2.jsFuncs.get(position) + "()");
	}
	
}
