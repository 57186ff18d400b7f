/*
 * Popup of submenu names; selecting row i runs jsFuncs[i] as "javascript:name()" through the
 * bottom bar's host, so both lists stay index-aligned.
 */
package cn.velvinor.webview;

import android.content.Context;

import java.util.ArrayList;

class JsMenuPopup extends ListPopupMenu {

	final MenuClickListener menuListener;
	JsMenuPopup(MenuClickListener owner, Context context, ArrayList items) {
		super(context, items);
		menuListener = owner;
	}

	@Override
	public void onItemSelected(int position) {
		menuListener.owner.host.runScript("javascript:" + 
    			(String) menuListener.jsFuncs.get(position) + "()");
	}
	
}
