/*
 * On click, builds a fresh popup from the menu names and anchors it to the page's left action
 * button; the popup reads owner and jsFunctions back from this listener.
 */
package cn.velvinor.webview;

import android.view.View;

import java.util.ArrayList;

class LeftMenuClickListener implements View.OnClickListener {
	final HybridWebPage owner;
	private final ArrayList<String> menuNames;
	/**
	 * Paired with menuNames by index: the popup position selected picks the function name to call.
	 */
	final ArrayList<String> jsFunctions;
	LeftMenuClickListener(HybridWebPage owner, ArrayList<String> menuNames, ArrayList<String> jsFunctions) {
		this.owner = owner;
		this.menuNames = menuNames;
		this.jsFunctions = jsFunctions;
	}
	@Override
	public void onClick(View v) {
		LeftMenuPopup dlg = new LeftMenuPopup(this, owner.context, menuNames);
		dlg.show(owner.webView.leftActionButton);				
	}
}
