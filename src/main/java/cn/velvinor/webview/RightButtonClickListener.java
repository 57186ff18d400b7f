/*
 * On click, calls the stored JavaScript function with no arguments in the owner's web view, e.g.
 * func "save" loads "javascript:save()".
 */
package cn.velvinor.webview;

import android.view.View;

class RightButtonClickListener implements View.OnClickListener {
	private final HybridWebPage owner;
	private final String jsFunction;
	RightButtonClickListener(HybridWebPage owner, String func) {
		this.owner = owner;
		this.jsFunction = func;
	}

	@Override
	public void onClick(View v) {
		owner.webView.webView.loadUrl("javascript:" + jsFunction + "()");				
	}
}
