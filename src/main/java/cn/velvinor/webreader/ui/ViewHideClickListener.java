/*
 * Click handler that hides the activity's right help layout with GONE, so the layout also stops
 * taking space.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class ViewHideClickListener implements View.OnClickListener {
	final WebReaderActivity activity;
	
	ViewHideClickListener(WebReaderActivity wa) {
		super();
		activity = wa;
	}
	
	public void onClick(View view) {
		activity.rightHelpLayout.setVisibility(View.GONE);
	}

}
