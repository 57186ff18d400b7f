/*
 * Consumes the back key while the page's web view has history, stepping back once on key release
 * so the press never leaves the page.
 */
package cn.velvinor.webview;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener2 implements View.OnKeyListener {
	final WebPageView outer;

	BackKeyListener2(WebPageView outer) {
		this.outer = outer;
	}

	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		boolean res = false;
		if(keyCode == KeyEvent.KEYCODE_BACK && outer.webView.canGoBack()) {
			if(event.getAction() == KeyEvent.ACTION_UP) {
				outer.webView.goBack();
			}
			res = true;
		}
		return res;
	}
}
