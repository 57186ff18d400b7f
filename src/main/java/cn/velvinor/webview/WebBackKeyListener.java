package cn.velvinor.webview;

import android.view.KeyEvent;
import android.view.View;

/**
 * Turns Back into history navigation for the ClientToWeb1 WebView: consumed when it can go back,
 * with goBack only on release; otherwise it falls through.
 */
class WebBackKeyListener implements View.OnKeyListener {
    final ClientToWeb1 host;

    WebBackKeyListener(ClientToWeb1 clientToWeb1) {
        this.host = clientToWeb1;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || !this.host.webView.canGoBack()) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            this.host.webView.goBack();
        }
        return true;
    }
}
