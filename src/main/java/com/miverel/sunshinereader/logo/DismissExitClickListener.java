/*
 * Click listener that closes the logo activity's sdCardDialog and then exits the app.
 */
package com.miverel.sunshinereader.logo;

import android.view.View;

class DismissExitClickListener implements View.OnClickListener {

	final logo logoActivity;

	DismissExitClickListener(final logo activity) {
		logoActivity = activity;
	}

	public void onClick(final View view) {
		// sdCardDialog must be non-null when the click arrives, or this throws.
		logoActivity.sdCardDialog.dismiss();
		logoActivity.exitApp();
	}

}
