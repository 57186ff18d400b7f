/*
 * Dismiss listener that calls destroy on its BasePopupWebView each time the popup window is
 * dismissed.
 */
package cn.velvinor.webview;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final BasePopupWebView popup;

    PopupDismissListener(BasePopupWebView popup) {
        this.popup = popup;
    }

    @Override
    public void onDismiss() {
        this.popup.destroy();
    }
}
