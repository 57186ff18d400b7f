/*
 * Slides pages horizontally with a gradient shadow on the moving edge: the current page moves left
 * over the next one, or the previous page slides in from the left. onTouch follows the drag in
 * offset and on release chooses a direction in auto; startScroll animates the remaining travel,
 * and computeScroll calls nextPage or prevPage once the Scroller stops. view.touchState is 1 while
 * dragging, 2 while animating and 0 otherwise.
 */
package com.velvinor.readeriyd.curl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.widget.Scroller;

import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.support.ChapterFinder;

public class ShadowAnimation implements PageAnimation {

	/**
	 * auto also uses -2 for a refused forward turn; DIRECTION_NONE marks a refused backward one.
	 */
	private static int DIRECTION_NONE = -1;
	private static int DIRECTION_FORWARD = 0;
	private static int DIRECTION_BACKWORD = 2;
	
	// 绘制阴影的Drawable
	private static int shadowWidth = 20;
	private Bitmap leftBitmap;
	private Bitmap currentBitmap;
	private Bitmap rightBitmap;
	// 拖动偏移
	private float offset = 0;
	// 按下坐标
	private float downX = 0;
	private int width = 0;
	private BookView view = null;
	private int auto = 0;
	
	// 是否在等待新的按下事件
	private boolean idle = true;
	
	// 标记动画是否正在执行
	private boolean scrolling = false;
	private GradientDrawable shadow;
	
	public ShadowAnimation(BookView view) {
		this.view = view;
		this.width = view.width;
		// shadowWidth is static, so each constructor call resets it for all instances.
		shadowWidth = (int)ChapterFinder.dpToPx((Activity)view.context, 20);
		shadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { 0x66000000, 0xeeeeee });
	}

	private void startScroll(Scroller scroller, int startX, int startY) {
		scrolling = true;
		
		// Example: width 1080, shadowWidth 40 and a forward offset of -200 give dx -(1160 - 200) =
		// -960.
		int pageWidth = width + shadowWidth * 2;
		switch (auto) {
		case 0:
			scroller.startScroll(startX, startY, -(int)(pageWidth + offset), 0, 250);
			break;
		case 2:
			scroller.startScroll(startX, startY, (int)(pageWidth - offset), 0, 250);
			break;
		}
		view.touchState = 0;
		view.postInvalidate();
	}
	
	@Override
	public void computeScroll(Scroller scroller) {
		if (scroller.computeScrollOffset()) {
			// Same measure as the drag offset, since the scroll starts at the release x.
			offset = scroller.getCurrX() - downX;
			view.postInvalidate();
		} else if (scrolling) {
			if (auto == DIRECTION_FORWARD) {
				view.pageEngine.nextPage();
			} else {
				view.pageEngine.prevPage();
			}
			scrolling = false;
			offset = 0;
			view.touchState = 0;
			view.postInvalidate();
		}
	}
	
	@Override
	public boolean onTouch(MotionEvent e, Scroller scroller, float actionX, float actionY) {
		float x = e.getX();
		final int action = e.getAction();
		
		// First event of a gesture: a running animation is finished and committed before the new
		// press x is stored.
		if (idle) {
			idle = false;
			if (scrolling) {
				scroller.forceFinished(true);
				computeScroll(scroller);
			}
			downX = x;
			scrolling = false;
		}
		
		switch (action) {
		case MotionEvent.ACTION_MOVE:
			
			offset = x - downX;
			view.postInvalidate();
			view.touchState = 1;
			break;

		case MotionEvent.ACTION_UP:
			idle = true;
			// Movement under a quarter of shadowWidth is a tap, decided by the page half;
			// otherwise a leftward drag goes forward and a rightward one back.
			if (Math.abs(x - downX) < shadowWidth / 4) {
				if (x < width / 2 ) {
					if (ChapterFinder.hasPage(view.chapters[0])) {
						auto = DIRECTION_BACKWORD;
					} else {
						auto = DIRECTION_NONE;
					}
				} else {
					if (ChapterFinder.hasPage(view.chapters[2])) {
						auto = DIRECTION_FORWARD;
					} else {
						auto = -2;
					}
				}
			} else if (x < downX) {
				if (ChapterFinder.hasPage(view.chapters[2])) {
					auto = DIRECTION_FORWARD;
				} else {
					auto = -2;
				}
			} else {
				if (ChapterFinder.hasPage(view.chapters[0])) {
					auto = DIRECTION_BACKWORD;
				} else {
					auto = DIRECTION_NONE;
				}
			}
			
			// Refused turns notify the callback, clear offset and skip scrolling.
			if (auto <= DIRECTION_NONE) {
				if (auto == -2) {
					view.getCallback().onChapterUnavailable(view.context);
				} else {
					view.getCallback().onNoPreviousChapter(view.context);
				}
				offset = 0;
				view.touchState = 0;
				view.postInvalidate();
				return true;
			}
			
			startScroll(scroller, (int)x, 0);
			
			view.touchState = 2;
			view.postInvalidate();
			break;
		}
		return false;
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
		
		// Negative offset: the next page lies beneath while the current one slides left. Otherwise
		// the previous page slides in over the current page, which follows the finger only when
		// there is no previous page.
		canvas.clipRect(0, 0, width, view.height);
		if (offset < 0) {
			if (rightBitmap != null) {
				canvas.drawBitmap(rightBitmap, 0, 0, null);
			}
			
			if (currentBitmap != null) {
				canvas.drawBitmap(currentBitmap, offset, 0, null);
				if (view.touchState != 0) {
					shadow.setBounds((int)(width + offset), 0, (int)(width + offset + shadowWidth * 2), view.height);
					shadow.draw(canvas);
				}
			}
			
		} else {
			float curOffsetX = 0;
			if (currentBitmap != null) {
				if (leftBitmap == null) {
					curOffsetX = offset;
				}

				canvas.drawBitmap(currentBitmap, curOffsetX, 0, null);
			}

			if (leftBitmap != null) {
				canvas.drawBitmap(leftBitmap, -width - shadowWidth * 2 + offset, 0, null);
				
				if (view.touchState != 0) {
					shadow.setBounds((int)(offset - shadowWidth * 2), 0, (int)offset, view.height);
					shadow.draw(canvas);
				}
				
			}
		}
	}
	
}
