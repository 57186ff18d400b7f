/*
 * Rescan button handler for the link popup: restarts the camera scanner first, then dismisses the
 * popup.
 */
package cn.velvinor.zxing;

import android.view.View;
import android.view.View.OnClickListener;

class PopupRescanListener implements OnClickListener {

    final LinkPopupHelper popup;

    PopupRescanListener(LinkPopupHelper popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.handler.activity.restartScanner();
        popup.popupWindow.dismiss();
    }
}
