/*
 * Click listener that only dismisses the dialog it was built with; the stored page reference is
 * kept but never read in onClick.
 */
package cn.velvinor.webview;

import android.view.View;

import cn.velvinor.ui.ActionDialog2;

class DismissDialogListener implements View.OnClickListener {
	private final HybridWebPage owner;
	private final ActionDialog2 dialog;
	DismissDialogListener(HybridWebPage owner, ActionDialog2 dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		dialog.dismiss();				
	}
}
