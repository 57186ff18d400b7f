/*
 * Click handler that clears the reader view's keywords, or shows the activity's confirm dialog
 * instead when the keywords are null or empty.
 */
package cn.velvinor.webreader.ui;

import android.text.TextUtils;
import android.view.View;

class ClearKeywordsClickListener implements View.OnClickListener {
	final WebReaderActivity activity;
	
	ClearKeywordsClickListener(WebReaderActivity wa) {
		super();
		activity = wa;
	}
	
	public void onClick(View view) {
		if (TextUtils.isEmpty(activity.readerView.getKeywords())) {
			activity.showConfirmDialog();
		} else {
			activity.readerView.clearKeywords();
		}
	}

}
