/*
 * Dialog button listener that sets exitConfirmed on the logo activity and then calls its exitApp,
 * whichever button was pressed.
 */
package com.miverel.sunshinereader.logo;

import android.content.DialogInterface;

class ExitConfirmClickListener implements android.content.DialogInterface.OnClickListener {

	final logo logoActivity;

	ExitConfirmClickListener(final logo activity) {
		logoActivity = activity;
	}

	public void onClick(final DialogInterface dialog, final int which) {
		logoActivity.exitConfirmed = true;
		logoActivity.exitApp();
	}

}
