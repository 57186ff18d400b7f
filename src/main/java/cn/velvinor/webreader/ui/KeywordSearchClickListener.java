/*
 * Opens the search fragment under the tag fragment_webreader_search, with the reader view's
 * keywords in its arguments. With null or empty keywords it shows the confirm dialog instead.
 */
package cn.velvinor.webreader.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

class KeywordSearchClickListener implements View.OnClickListener {
	final WebReaderActivity activity;
	
	KeywordSearchClickListener(WebReaderActivity wa) {
		super();
		activity = wa;
	}
	
	public void onClick(View view) {
		if (TextUtils.isEmpty(activity.readerView.getKeywords())) {
			activity.showConfirmDialog();
		} else {
			Bundle data = new Bundle();
			data.putString("keywords", activity.readerView.getKeywords());
			activity.replaceFragment(BaiduSearchFragment.class, "fragment_webreader_search", true, data);
		}
	}

}
