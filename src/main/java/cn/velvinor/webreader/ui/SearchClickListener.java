/*
 * Click handler that calls the activity's shareReadingNote when the reader has keywords, and
 * otherwise shows the confirm dialog.
 */
package cn.velvinor.webreader.ui;

import android.text.TextUtils;
import android.view.View;

class SearchClickListener implements View.OnClickListener {
	final WebReaderActivity activity;
	
	SearchClickListener(WebReaderActivity wa) {
		super();
		activity = wa;
	}
	
	public void onClick(View view) {
		if (TextUtils.isEmpty(activity.readerView.getKeywords())) {
			activity.showConfirmDialog();
		} else {
			activity.shareReadingNote();
		}
	}

}
