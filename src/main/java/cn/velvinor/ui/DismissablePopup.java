package cn.velvinor.ui;

import android.view.View;
import android.widget.PopupWindow;

/**
 * PopupWindow that tells a DismissListener when it closes, however it is closed.
 */
public class DismissablePopup extends PopupWindow {

	public DismissablePopup(View contentView, int width, int height, boolean focusable) {
		super(contentView, width, height, focusable);
	}

	public void setDismissListener(final DismissListener listener) {
		setOnDismissListener(listener == null ? null : new OnDismissListener() {
			@Override
			public void onDismiss() {
				listener.onDismiss();
			}
		});
	}
}
