/*
 * Consumes the back key while the host's web view has history: it navigates back on key-up only,
 * but returns true for both down and up.
 */
package cn.velvinor.webview;

import android.view.KeyEvent;
import android.view.View;

class BackKeyListener implements View.OnKeyListener {
	
	final WebViewPage host;
	
	BackKeyListener(WebViewPage host) {
		this.host = host;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && host.webView.canGoBack()) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                host.webView.goBack();
            }
            return true;
        }
		return false;
		
	}
	
}
