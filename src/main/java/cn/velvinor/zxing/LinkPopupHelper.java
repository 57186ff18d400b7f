/*
 * Builds a focusable bottom popup showing the scanned link with confirm and rescan buttons.
 * Construction inflates and wires everything at once, so show() can follow directly.
 * PopupRescanListener later reaches back through the handler and popupWindow fields to restart
 * scanning and dismiss the popup.
 */
package cn.velvinor.zxing;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.velvinor.R;

class LinkPopupHelper {

    private static final String TEXT_PREFIX = "扫描到一个链接";

    final ScanResultHandler handler;

    PopupWindow popupWindow;

    private TextView messageView;

    private Button confirmButton;

    private Button cancelButton;

    String url;

    public LinkPopupHelper(ScanResultHandler handler, String url) {
        this.handler = handler;
        this.url = url;
        init();
    }

    private void init() {
        // A null parent means the layout root's own size attributes are not applied; the popup
        // constructor below sets full width and wrapped height.
        View view = LayoutInflater.from(handler.activity).inflate(R.layout.mipca_link_popup, null);
        messageView = (TextView) view.findViewById(R.id.popup_message);
        messageView.setText(TEXT_PREFIX + this.url);
        confirmButton = (Button) view.findViewById(R.id.popup_button_confirm);
        cancelButton = (Button) view.findViewById(R.id.popup_button_rescan);
        confirmButton.setOnClickListener(new PopupConfirmListener(this));
        cancelButton.setOnClickListener(new PopupRescanListener(this));

        popupWindow = new LinkPopupWindow(this, view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public void show() {
        if (popupWindow != null && handler.activity != null) {
            View rootView = handler.activity.findViewById(android.R.id.content);
            if (rootView != null) {
                popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                // Camera decoding stops only once the popup is actually shown, so no further
                // result arrives behind it.
                handler.activity.stopScanning();
            }
        }
    }
}
