/*
 * Popup menu for the left action button that reports its location as "left" and, on a pick, calls
 * the function stored at that index in the opening listener's list.
 */
package cn.velvinor.webview;

import android.content.Context;

import java.util.ArrayList;

class LeftMenuPopup extends ListPopupMenu {
	private final LeftMenuClickListener parentListener;
	LeftMenuPopup(LeftMenuClickListener parentListener, Context context, ArrayList menuNames) {
		super(context, menuNames);
		this.parentListener = parentListener;
	}

	@Override
	public void onItemSelected(int position) {
		// Position n loads "javascript:" + jsFunctions[n] + "()"; n must be a valid index into
		// jsFunctions, which must line up with the names shown.
		parentListener.owner.webView.webView.loadUrl("javascript:" + parentListener.jsFunctions.get(position) + "()");		
	}

	@Override
	public String getLocation() {
		return "left";
	}
}
