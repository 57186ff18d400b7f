/*
 * Turns pages instantly with no animation. On touch release, the first half of the page turns back
 * and the second half forward when the matching neighbour slot has a page; otherwise the view's
 * callback is told and nothing turns. With AppPaths.altPaging set, the y coordinate and page
 * height replace x and width. draw paints only the current slot's bitmap.
 */
package com.velvinor.readeriyd.curl;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.velvinor.readeriyd.AppPaths;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.support.ChapterFinder;

public class InstantAnimation implements PageAnimation {

	private float downX;
	private float curX;
	private float pageWidth;
	private int width = 0;
	private BookView view = null;
	private Paint paint = null;
	private int height;
	
	public InstantAnimation(BookView view) {
		this.view = view;
		this.width = view.width;
		this.height = view.height;
	}

	private void finishTurn() {
		// downX was just set to the release point, so this repeats the half-page test from
		// onTouch.
		if (downX < pageWidth / 2) {
			view.pageEngine.prevPage();
		} else {
			view.pageEngine.nextPage();
		}
		view.postInvalidate();
		view.touchState = 0;
	}

	@Override
	public void computeScroll(Scroller scroller) {
	}

	@Override
	public boolean onTouch(MotionEvent e, Scroller scroller, float actionX, float actionY) {
		curX = e.getX();
		pageWidth = width;
		if (AppPaths.altPaging) {
			curX = e.getY();
			pageWidth = height;
		}
		
		final int action = e.getAction();
		switch (action) {
		case MotionEvent.ACTION_UP:
			if (curX < pageWidth / 2) {
				if (ChapterFinder.hasPage(view.chapters[0])) {
					downX = curX;
					view.touchState = 2;
					finishTurn();
				} else {
					view.getCallback().onNoPreviousChapter(view.context);
					view.touchState = 0;
					return true;
				}
			} else {
				if (ChapterFinder.hasPage(view.chapters[2])) {
					downX = curX;
					view.touchState = 2;
					finishTurn();
				} else {
					view.getCallback().onChapterUnavailable(view.context);
					view.touchState = 0;
					return true;
				}
			}
			break;

		default:
			break;
		}
		// True only for a refused turn; completed turns and other events return false.
		return false;
	}

	@Override
	public void draw(Canvas canvas) {
		if (ChapterFinder.hasPage(view.chapters[1]) ) {
			 canvas.drawBitmap(view.chapters[1].getBitmap(), 0, 0, paint);
		}
	}	
}
