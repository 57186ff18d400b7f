/*
 * Shows a short CustomToast for messages whose what is 0 and whose obj is the String text; other
 * codes are ignored and any exception while showing is swallowed.
 */
package cn.velvinor.webview;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import cn.velvinor.ui.CustomToast;

class ToastHandler2 extends Handler {
    final WebViewPage page;

    ToastHandler2(WebViewPage webViewPage) {
        this.page = webViewPage;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            switch (message.what) {
                case 0:
                    CustomToast.makeText((String) message.obj, Toast.LENGTH_SHORT).show();
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
        }
    }
}
