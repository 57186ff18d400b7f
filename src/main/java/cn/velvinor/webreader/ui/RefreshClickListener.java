/*
 * Click handler that makes the activity's reader view reopen its current content.
 */
package cn.velvinor.webreader.ui;

import android.view.View;

class RefreshClickListener implements View.OnClickListener {
	final WebReaderActivity activity;
	
	RefreshClickListener(WebReaderActivity wa) {
		super();
		activity = wa;
	}
	
	public void onClick(View view) {
		activity.readerView.reopenCurrent();
	}

}
