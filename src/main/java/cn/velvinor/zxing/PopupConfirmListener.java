package cn.velvinor.zxing;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Opens the scanned link and closes the popup.
 */
class PopupConfirmListener implements OnClickListener {

    final LinkPopupHelper popup;

    PopupConfirmListener(LinkPopupHelper popup) {
        this.popup = popup;
    }

    @Override
    public void onClick(View v) {
        popup.popupWindow.dismiss();
        popup.handler.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(popup.url)));
    }
}
