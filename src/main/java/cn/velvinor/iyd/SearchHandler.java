/*
 * Handles the search completion message on the thread it was created on. Message 1 shows either
 * the result list or a no-match message.
 */
package cn.velvinor.iyd;

import android.os.Handler;
import android.os.Message;

import cn.velvinor.service.book.ChapterSearcher;

public class SearchHandler extends Handler {
	final BookSearchFragment searchFragment;
	
	public SearchHandler(BookSearchFragment fragment) {
		searchFragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			if(ChapterSearcher.results == null || ChapterSearcher.results.size() == 0){
				searchFragment.showMessage("很抱歉，文中没有此关键词，请您更换关键词");
			}else{
				searchFragment.showResults(ChapterSearcher.results.size());
			}
			// Runs on both branches, so the progress dialog closes whether or not anything
			// matched.
			searchFragment.hideProgress();
			break;
		}
	}
}
