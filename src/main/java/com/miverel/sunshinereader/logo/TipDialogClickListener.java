/*
 * Tip dialog button listener. When its checkbox is ticked it saves LookNFeelshowtips as false,
 * then clears the activity's tipDialog and enters the book city.
 */
package com.miverel.sunshinereader.logo;

import android.content.DialogInterface;
import android.widget.CheckBox;

import cn.velvinor.app.ReadingJoyApp;

class TipDialogClickListener implements DialogInterface.OnClickListener {

	final logo logoActivity;
	private final CheckBox checkBox;

	TipDialogClickListener(final logo activity, final CheckBox box) {
		logoActivity = activity;
		checkBox = box;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		// The checkbox is read at click time, not when the listener is built.
		if (checkBox.isChecked()) {
			ReadingJoyApp.sysInfo.putString("LookNFeelshowtips", "false");
		}
		logoActivity.tipDialog = null;
		logoActivity.enterBookCity();
	}

}
