/*
 * Reload button for the ClientToWeb1 error tip: reloads, clears hasError so the next 100% shows
 * the page, hides the tip and shows the loading views.
 */
package cn.velvinor.webview;

import android.view.View;

class ReloadClickListener2 implements View.OnClickListener {
    final ClientToWeb1 host;

    ReloadClickListener2(ClientToWeb1 clientToWeb1) {
        this.host = clientToWeb1;
    }

    @Override
    public void onClick(View v) {
        this.host.webView.reload();
        this.host.hasError = false;
        this.host.tipLayout.setVisibility(View.GONE);
        this.host.loadingIcon.setVisibility(View.VISIBLE);
        this.host.sideLayout.setVisibility(View.VISIBLE);
    }
}
