/*
 * A PopupWindow that keeps a reference to the BasePopupWebView it was created for, along with the
 * usual size and focus settings.
 */
package cn.velvinor.webview;

import android.view.View;
import android.widget.PopupWindow;

class ContentPopupWindow extends PopupWindow {
    final BasePopupWebView popup;

    ContentPopupWindow(BasePopupWebView popup, View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        this.popup = popup;
    }
}
