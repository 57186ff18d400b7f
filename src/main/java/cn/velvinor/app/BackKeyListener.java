/*
 * Routes the hardware back key into web history: while the WebView can go back, both key events
 * are consumed, but navigation happens only on release.
 */
package cn.velvinor.app;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
	final BaseWebFragment fragment;

	BackKeyListener(BaseWebFragment frag) {
		fragment = frag;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && fragment.webView.canGoBack()) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				fragment.webView.goBack();
			}
			return true;
		}
		return false;
	}
}
