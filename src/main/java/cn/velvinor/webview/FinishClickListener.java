/*
 * Click listener that closes the ClientToWeb1 screen by calling its finish method on every click.
 */
package cn.velvinor.webview;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final ClientToWeb1 host;

    FinishClickListener(ClientToWeb1 clientToWeb1) {
        this.host = clientToWeb1;
    }

    @Override
    public void onClick(View v) {
        this.host.finish();
    }
}
