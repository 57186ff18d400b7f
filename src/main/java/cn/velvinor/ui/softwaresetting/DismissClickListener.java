/*
 * Click listener that closes the ActionDialog2 it was built with whenever the attached view is
 * clicked.
 */
package cn.velvinor.ui.softwaresetting;

import android.view.View;

import cn.velvinor.ui.ActionDialog2;

class DismissClickListener implements View.OnClickListener {

	ActionDialog2 dialog;
	AccountSettingWebView main;

	DismissClickListener(AccountSettingWebView account,
			ActionDialog2 dialog) {
		super();
		this.dialog = dialog;
		main = account;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
