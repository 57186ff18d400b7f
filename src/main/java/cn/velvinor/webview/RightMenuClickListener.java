/*
 * On click, creates a new popup of the menu names anchored to the right action button; the popup
 * reads owner and jsFunctions from this listener to run the picked action.
 */
package cn.velvinor.webview;

import android.view.View;

import java.util.ArrayList;

class RightMenuClickListener implements View.OnClickListener {
	final HybridWebPage owner;
	private final ArrayList<String> menuNames;
	/**
	 * Indexed like menuNames, so the popup position chosen selects the function name to call.
	 */
	final ArrayList<String> jsFunctions;
	RightMenuClickListener(HybridWebPage owner, ArrayList<String> menuNames, ArrayList<String> jsFunctions) {
		this.owner = owner;
		this.menuNames = menuNames;
		this.jsFunctions = jsFunctions;
	}
	@Override
	public void onClick(View v) {
		RightMenuPopup dlg = new RightMenuPopup(this, owner.context, menuNames);
		dlg.show(owner.webView.rightActionButton);				
	}
}
