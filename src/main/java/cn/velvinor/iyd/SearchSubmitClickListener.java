/*
 * Trims the keyword into the shared static field and resets the remembered row to 0. It then
 * starts a search whose completion is posted to SearchHandler.
 */
package cn.velvinor.iyd;

import android.view.View;
import android.widget.Toast;

import cn.velvinor.service.book.ChapterSearcher;
import cn.velvinor.ui.CustomToast;

class SearchSubmitClickListener implements View.OnClickListener {
	final BookSearchFragment searchFragment;
	final SearchHandler handler;
	
	SearchSubmitClickListener(BookSearchFragment fragment, SearchHandler handler) {
		searchFragment = fragment;
		this.handler = handler;
	}

	@Override
	public void onClick(View v) {
		BookSearchFragment.selectedPosition = 0;
		BookSearchFragment.keyword = searchFragment.searchInput.getEditableText().toString().trim();
		// Whitespace-only input trims to empty and only produces a toast.
		if (BookSearchFragment.keyword.equals("")) {
			CustomToast.makeText("搜索关键字不能为空", Toast.LENGTH_LONG).show();
		} else {
			searchFragment.showProgress();
			// An empty message hides the previous result list while the search runs.
			searchFragment.showMessage("");
			ChapterSearcher.startSearch(searchFragment.readerActivity, searchFragment.type, BookSearchFragment.keyword, handler, searchFragment.workDir);
		}
	}
}
