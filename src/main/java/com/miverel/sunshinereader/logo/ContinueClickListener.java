/*
 * Click listener that sends every click, whatever the view, to the logo activity's enterBookCity.
 */
package com.miverel.sunshinereader.logo;

import android.view.View;

class ContinueClickListener implements View.OnClickListener {

	final logo logoActivity;

	ContinueClickListener(final logo activity) {
		logoActivity = activity;
	}

	public void onClick(final View view) {
		logoActivity.enterBookCity();
	}

}
