/*
 * Dialog that treats the back key as a request to close sdCardDialog and exit the app.
 */
package com.miverel.sunshinereader.logo;

import android.content.Context;
import android.view.KeyEvent;

import cn.velvinor.ui.ActionDialog;

class ExitKeyDialog extends ActionDialog {

	final logo logoActivity;

	ExitKeyDialog(final logo activity, final Context context, final int theme, final int layout) {
		super(context, theme, layout);
		logoActivity = activity;
	}

	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			logoActivity.sdCardDialog.dismiss();
			logoActivity.exitApp();
		}
		// Every key, back included, is still passed to ActionDialog, so its own handling also runs
		// after the exit.
		return super.onKeyDown(keyCode, event);
	}

}
