/*
 * When a hit is tapped, it remembers the row, highlights the keyword in the book view, and moves
 * the current annotation's start offset to the hit. It then jumps there, forces a redraw and
 * closes the search page.
 */
package cn.velvinor.iyd;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;

import cn.velvinor.service.book.ChapterSearcher;
import cn.velvinor.service.book.SearchResult;

import com.velvinor.readeriyd.Annotation;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
	final BookSearchFragment searchFragment;
	
	SearchResultClickListener(BookSearchFragment fragment) {
		searchFragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BookSearchFragment.selectedPosition = position;
		searchFragment.bookView.setHighlightText(BookSearchFragment.keyword, Color.parseColor("#00FF00"));
		Annotation anno = searchFragment.bookView.getCurrentAnnotation();
		// Indexes ChapterSearcher.results directly, so the tapped position must still match the
		// list the adapter copied.
		anno.startOffset = ((SearchResult) ChapterSearcher.results.get(position)).offset;
		searchFragment.bookView.jumpTo(anno);
		searchFragment.bookView.setNeedRedraw(true);
		searchFragment.bookView.postInvalidate();
		searchFragment.closePage();
	}
}
