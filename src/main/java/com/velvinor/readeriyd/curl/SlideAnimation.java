/*
 * Drives a page-curl effect through a PageCurl helper: touches move the curl, and on release
 * startScroll animates the curl corner the rest of the way so computeScroll can turn the page.
 * Curl directions 0 and 1 go forward to the next slot, 2 and 3 back to the previous, and draw
 * picks which neighbour bitmap the curl reveals from the same direction. touching marks a gesture
 * in progress and scrolling an unfinished animation; both are reset when the animation ends or a
 * turn is refused.
 */
package com.velvinor.readeriyd.curl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.support.ChapterFinder;

public class SlideAnimation implements PageAnimation {

	private Bitmap leftBitmap;
	private Bitmap currentBitmap;
	private float downX;
	private Bitmap rightBitmap;
	private BookView view = null;
	private int touchSlop = 0; 
	private boolean touching = false;
	private boolean scrolling = false;
	private PageCurl turner;
	
	public SlideAnimation(BookView view) {
		this.view = view;
		// A release within 10dp of the press x counts as a tap.
		this.touchSlop = (int)ChapterFinder.dpToPx((Activity)view.context, 10);
		this.turner = new PageCurl(view);
	}
	
	private void startScroll(Scroller scroller, int startX, int startY) {
		scrolling = true;
		// Each direction sends the corner toward a target over 398 ms: in landscape to a view
		// corner, otherwise to a point one view width beyond the left or right edge. Example:
		// portrait, direction 2, release at (300,500) in a 1080x1920 view gives target
		// (2160,1920).
		if (PageCurl.landscape) {
			switch (turner.getCurlDirection()) {
			case 0:
				scroller.startScroll(startX, startY, -startX, -startY, 398);
				break;
			case 1:
				scroller.startScroll(startX, startY, -startX, view.height - startY, 398);
				break;
			case 2:
				scroller.startScroll(startX, startY, view.width - startX, view.height - startY, 398);
				break;
			case 3:
				scroller.startScroll(startX, startY, view.width - startX, -startY, 398);
				break;
			}
		} else {
			switch (turner.getCurlDirection()) {
			case 0:
				scroller.startScroll(startX, startY, -view.width - startX, view.height - startY, 398);
				break;
			case 1:
				scroller.startScroll(startX, startY, -view.width - startX, -startY, 398);
				break;
			case 2:
				scroller.startScroll(startX, startY, view.width * 2 - startX, view.height - startY, 398);
				break;
			case 3:
				scroller.startScroll(startX, startY, view.width * 2- startX, -startY, 398);
				break;
			}
		}
	}
	
	@Override
	public void computeScroll(Scroller scroller) {
		if (scroller.computeScrollOffset()) {
			float curX = scroller.getCurrX();
			float curY = scroller.getCurrY();
			
			turner.touch_move(curX, curY);
			view.postInvalidate();
		} else if (scrolling) {
			
			// The page only turns if the neighbouring slot is filled; the curl is then reset and
			// released either way.
			switch (turner.getCurlDirection()) {
			case 0:
			case 1:
				if (view.chapters[2] != null) {
					view.pageEngine.nextPage();
				}
				break;
			default:
				if (view.chapters[0] != null) {
					view.pageEngine.prevPage();
				}
				break;
			}
			
			scrolling = false;
			view.touchState = 0;
			turner.touch_up();
			turner.release();
			view.postInvalidate();
			touching = false;
		}
	}
	
	@Override
	public boolean onTouch(MotionEvent e, Scroller scroller, float actionX, float actionY) {
		float x = e.getX();
		float y = e.getY();
		final int action = e.getAction();
		
		// The first event of a gesture passes the press point and actionX/actionY to moveCurl
		// before any move is applied.
		if (!touching) {
			turner.moveCurl(x, y, actionX, actionY, false);
			downX = x;
			touching = true;
			scrolling = false;
			view.touchState = 1;
		}
		
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			 turner.touch_move(x, y);
			break;

		case MotionEvent.ACTION_UP:
			// A tap checks the side of the view that was touched; a drag checks the curl direction
			// instead, refusing when the target neighbour has no page.
			if (Math.abs(x - downX) < touchSlop) {
				if (x < view.width / 2 ) {
					if (!ChapterFinder.hasPage(view.chapters[0])) {
						view.touchState = 0;
						touching = false;
						turner.touch_up();
						view.postInvalidate();
						view.getCallback().onNoPreviousChapter(view.context);
						return true;
					}
				} else {
					if (!ChapterFinder.hasPage(view.chapters[2])) {
						view.touchState = 0;
						touching = false;
						turner.touch_up();
						view.postInvalidate();
						view.getCallback().onChapterUnavailable(view.context);
						return true;
					}
				}
				startScroll(scroller, (int)x, (int)y);
			} else {
				if (!ChapterFinder.hasPage(view.chapters[2]) && 
						(turner.getCurlDirection() == 0 ||turner.getCurlDirection() == 1)) {
					view.touchState = 0;
					touching = false;
					turner.touch_up();
					view.postInvalidate();
					view.getCallback().onChapterUnavailable(view.context);
					return true;
				}
				
				if (!ChapterFinder.hasPage(view.chapters[0]) &&
						(turner.getCurlDirection() == 2 || turner.getCurlDirection() == 3)) {
					view.touchState = 0;
					touching = false;
					turner.touch_up();
					view.postInvalidate();
					view.getCallback().onNoPreviousChapter(view.context);
					return true;
				}
				
				startScroll(scroller, (int)x, (int)y);
			}
			// touchState 2 marks the release animation; computeScroll resets it to 0 when the
			// scroll ends.
			view.touchState = 2;
			break;
		}
		view.postInvalidate();
		
		// Every event is reported as handled.
		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		
		leftBitmap = null;
		currentBitmap = null;
		rightBitmap = null;
		
		if (view.chapters[0] != null) {
			leftBitmap = view.chapters[0].getBitmap();
		}
		if (view.chapters[1] != null) {
			currentBitmap = view.chapters[1].getBitmap();
		}
		if (view.chapters[2] != null) {
			rightBitmap = view.chapters[2].getBitmap();
		}
		
		// With no neighbour in the curl direction, or a direction outside 0–3, only the current
		// page is drawn flat, skipped if its bitmap is recycled.
		if (turner.getCurlDirection() == 0 ||turner.getCurlDirection() == 1) {
			if (rightBitmap == null) {
				if (currentBitmap != null) {
					if (!currentBitmap.isRecycled()) {
						canvas.drawBitmap(currentBitmap, 0, 0, null);
					}
				}
			} else {
				turner.drawCurl(canvas, currentBitmap, rightBitmap);
			}
		} else {
			if (turner.getCurlDirection() == 2 || turner.getCurlDirection() == 3) {
				if (leftBitmap == null) {
					if (currentBitmap != null) {
						if (!currentBitmap.isRecycled()) {
							canvas.drawBitmap(currentBitmap, 0, 0, null);
						}
					}
				} else {
					turner.drawCurl(canvas, currentBitmap, leftBitmap);
				}
			} else {
				if (currentBitmap == null) {
					return;
				}
				if (!currentBitmap.isRecycled()) {
					canvas.drawBitmap(currentBitmap, 0, 0, null);
				}
			}
		}
	
	}
}
