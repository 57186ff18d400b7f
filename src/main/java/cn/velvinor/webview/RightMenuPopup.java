/*
 * Popup menu for the right action button that reports its location as "right" and runs the
 * JavaScript function at the chosen index of its opening listener's list.
 */
package cn.velvinor.webview;

import android.content.Context;

import java.util.ArrayList;

class RightMenuPopup extends ListPopupMenu {
	private final RightMenuClickListener parentListener;
	RightMenuPopup(RightMenuClickListener parentListener, Context context, ArrayList menuNames) {
		super(context, menuNames);
		this.parentListener = parentListener;
	}

	@Override
	public void onItemSelected(int position) {	
		// Position n loads "javascript:" + jsFunctions[n] + "()", so n must be a valid index into
		// jsFunctions.
		parentListener.owner.webView.webView.loadUrl("javascript:" + parentListener.jsFunctions.get(position) + "()");
	}

	@Override
	public String getLocation() {
		return "right";
	}
}
