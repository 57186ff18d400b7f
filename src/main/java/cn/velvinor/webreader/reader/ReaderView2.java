/*
 * Custom View that shows reader pages and turns them by touch. A size change builds a PageManager
 * and opens the static pendingBookmark through BookOpenTask, and the style index picks a cover,
 * curl or shadow animation driven by a Scroller. onTouchEvent splits the screen into zones:
 * top-sixth drags become seek steps, the middle raises onCenterTap, and the outer thirds turn
 * pages. Moves past either end of the book are blocked with a toast or onPageEnd.
 */
package cn.velvinor.webreader.reader;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import cn.velvinor.webreader.reader.a.CoverAnimation;
import cn.velvinor.webreader.reader.a.CurlAnimation;
import cn.velvinor.webreader.reader.a.DisplayUtil;
import cn.velvinor.webreader.reader.a.PageAnimation;
import cn.velvinor.webreader.reader.a.ShadowAnimation;

public class ReaderView2 extends View {

	/**
	 * Static, so shared across views; loadBookmark stores it, open reads it, and detaching clears
	 * it.
	 */
	static NoteItem pendingBookmark;
	public static boolean isTouchEnabled;
	/**
	 * Any non-zero value makes onTouchEvent ignore all touches.
	 */
	public static int touchMode = 0;
	public static int pageMode = 0;
	/**
	 * 8 dp in pixels, set by each constructor; movement beyond it in either axis starts a drag.
	 */
	private static float touchSlop = 0.0F;
	public static boolean isOpened = false;
	public static int scrollDirection = 0;
	
	public boolean isVerticalLayout;
	public boolean isDragging;
	boolean centerTapped;
	/**
	 * 0 means a centre tap needs only the middle horizontal third; other values also require the
	 * middle vertical third.
	 */
	int clickArea = 0;
	boolean topTapZone;
	int pointerId;
	private float lastX;
	private float downX;
	private float downY;
	boolean pageTurnTriggered;
	private boolean ignoreTouch;
	
	public Context context = null;
	public int width = 0;
	public int height = 0;
	public PageManager pageManager = null;
	private PageAnimation animation = null;
	
	private ReaderView readerView;
	Scroller mScroller;
	public ReaderView2(Context context, ReaderView readerView) {
		super(context);
		this.context = context;
		this.readerView = readerView;
		mScroller = new Scroller(context, new LinearInterpolator());
		touchSlop = DisplayUtil.dpToPx((Activity) context, 8.0F);
		// Loading text is drawn and touches ignored until drawWebViewPage clears this.
		drawBackground = true;
	}
	
	private void setLayerTypeCompat(int layerType) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			setLayerType(layerType, null);
	}
	
	private void open(){
		setPageTurnMode(readerView.bookCallback.getStyleIndex());
        readerView.selectionWebView.clearCache(true);
		loadPendingBookmark();
	}
	public void abortAnimation() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			animation.finishAnimation();
		}
	}
	@Override
	public void computeScroll() {
		if (animation != null)
			animation.computeScroll(mScroller);
	}
	
	/**
	 * Modes: 0 cover, 1 curl on a software layer, 2 shadow, 3 vertical cover. Any other value
	 * keeps the previous animation, still resetting the vertical flag and the hardware layer.
	 */
	void setPageTurnMode( int mode) {
		isVerticalLayout = false;
		setLayerTypeCompat(LAYER_TYPE_HARDWARE);
		switch (mode) {
			case 3:
				isVerticalLayout = true;
				// vertical mode shares the cover animation
			case 0:
				animation = new CoverAnimation(this);
				break;
			case 1:
				setLayerTypeCompat(LAYER_TYPE_SOFTWARE);
				animation = new CurlAnimation(this);
				break;
			case 2:
				animation = new ShadowAnimation(this);
				break;
			default:
				break;
		}
		postInvalidate();
	}
	
	/**
	 * Calls onDetachedFromWindow directly to recycle page bitmaps and drop the old bookmark before
	 * storing the new one; until the view has a size, opening waits for onSizeChanged.
	 */
	void loadBookmark(NoteItem bookmark) {
		onDetachedFromWindow();
		pendingBookmark = bookmark;
		if (this.width == 0 || this.height == 0)
			return;
		
		open();
	}
	/**
	 *
	 * 重写onDetachedFromWindow方法
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (pageManager != null)
			pageManager.recycleBitmaps();
		if (pendingBookmark != null)
			pendingBookmark = null;
		super.onDetachedFromWindow();
	}
	
	long time = 0;
	boolean drawBackground = false;
	/**
	 *
	 *  重写onDraw方法
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.clipRect(0, 0, width, height);
		if (drawBackground)
			readerView.bookCallback.drawLoadingText(canvas);
		if (animation != null)
			animation.draw(canvas);
		super.onDraw(canvas);
	}

	/**
	 *
	 * 重写onSizeChanged方法
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Same size or a zero dimension keeps the current PageManager and opens nothing.
		if ((w == oldw && h == oldh) || w == 0 || h == 0) {
	   		super.onSizeChanged(w, h, oldw, oldh);
		} else {
			System.gc();
			super.onSizeChanged(w, h, oldw, oldh);
			width = w;
			height = h;
			ReaderLog.log("test09-----------onSizeChanged--needToOpen=" + pendingBookmark);
			// Every real resize rebuilds the page manager and reopens the pending bookmark; when
			// it is null loadPendingBookmark reports an error.
			pageManager = new PageManager(readerView);
			pageManager.setSize(w, h);
			open();
		}
	}
	

	/**
	 *
	 *  重写onTouchEvent方法
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are refused while loading text shows, with no animation, in a non-zero
		// touchMode, or while the up page is missing or awaiting its WebView.
		if (drawBackground || animation == null || touchMode != 0) {
			cancelLongPress();
			return false;
		}
		if (pageManager == null) {
			cancelLongPress();
			return false;
		}
		if(pageManager.getUpPage()==null){
			cancelLongPress();
			return false;
		}
		if(pageManager.getUpPage().getMark()==null){
			cancelLongPress();
			return false;
		}
		if (pageManager.getUpPage().getMark().waitingForWebView
				|| pageManager.getUpPage().getMark().pendingPrevChapter) {
			cancelLongPress();
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		int action = event.getAction();
		super.onTouchEvent(event);
		pageManager.getUpPage().getMark().updatePrevState(readerView);
		pageManager.getUpPage().getMark().updateNextState(readerView);
		// Both flags mean an end of the book: hasPrev is true on the first page with no earlier
		// chapter, hasNext on the last page with no later one.
		boolean hasPrev = pageManager.getUpPage().getMark()
				.getPrevState() == 2 ? true : false;
		boolean hasNext = pageManager.getUpPage().getMark()
				.getNextState() == 2 ? true : false;
		// 撞墙了
		if (action == MotionEvent.ACTION_DOWN) {
			readerView.bookCallback.dispatchTouch(event);
			ignoreTouch = false;
			downX = x;
			pointerId = -1;
			downY = y;
			isDragging = false;
			lastX = x;
			pageTurnTriggered = false;
			abortAnimation();
			// The top sixth is a seek strip: with height 1920 that is y below 320.
			if (y < (height / 6)) {
				topTapZone = true;
			} else {
				topTapZone = false;
				if (isVerticalLayout) {
					// Vertical layout tests only the middle band, y between 640 and 1280 at height
					// 1920.
					if ((y > (height / 3))
							&& (y < ((height / 3) * 2))) {
						centerTapped = true;
					}
				} else if ((x > (width / 3))
						&& (x < ((width / 3) * 2))
						&& (clickArea == 0 || ((y > (height / 3)) && (y < ((height / 3) * 2))))) {
					centerTapped = true;
				}
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			if (ignoreTouch)
				return false;
			if (!isDragging) {
				if ((Math.abs(x - downX) > touchSlop)
						|| (Math.abs(y - downY) > touchSlop)) {
					centerTapped = false;
					isDragging = true;
					pointerId = -1;
					cancelLongPress();
				}
			} else {
				if (isDragging && topTapZone) {
					// Seek steps are width/90 pixels: at width 1080 a step is 12, so a 30-pixel
					// move reports 30/12 = 2 and the remainder is dropped when lastX resets.
					if (Math.abs(x - lastX) > (width / 90)) {
						readerView.bookCallback
								.onMoveDistance( (int) (x - lastX)
										/ (width / 90));
						lastX = x;
					}
					return true;
				}
				// Dragging back from the book start, or forward past its end, is stopped here;
				// pageTurnTriggered makes the following up event return at once.
				if (hasPrev) {
					if (isVerticalLayout) {
						if (downY < y) {
							pageTurnTriggered = true;
							readerView.bookCallback.showFirstPageToast();
							return false;
						}
					} else if (downX < x) {
						pageTurnTriggered = true;
						readerView.bookCallback.showFirstPageToast();
						return false;
					}
				} else if (hasNext) {
					if (isVerticalLayout) {
						if (downY > y) {
							pageTurnTriggered = true;
							readerView.bookCallback.onPageEnd();
							return false;
						}
					} else if (downX > x) {
						pageTurnTriggered = true;
						readerView.bookCallback.onPageEnd();
						return false;
					}
				}
				animation.onTouch(event, mScroller, downX, downY);
			}
		} else if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_CANCEL) {
			cancelLongPress();
			postInvalidate();
			if (pageTurnTriggered)
				return true;
			if (!isDragging) {
				if (ignoreTouch)
					return true;
				// Taps on the far third toward a book end report the end instead of turning; other
				// taps go to onCenterTap or to the animation.
				if (isVerticalLayout) {
					if (y > ((height / 3) * 2)) {
						if (hasNext) {
							readerView.bookCallback.onPageEnd();
							cancelLongPress();
							return false;
						}
					} else if ((y < (height / 3)) && hasPrev) {
						readerView.bookCallback.showFirstPageToast();
						cancelLongPress();
						return false;
					}
				} else if (x > ((width / 3) * 2)) {
					if (hasNext) {
						readerView.bookCallback.onPageEnd();
						cancelLongPress();
						return false;
					}
				} else if ((x < (width / 3)) && hasPrev) {
					readerView.bookCallback.showFirstPageToast();
					cancelLongPress();
					return false;
				}
				if (centerTapped) {
					centerTapped = false;
					readerView.bookCallback.onCenterTap();
				} else
					animation.onTouch(event, mScroller, downX, downY);
			} else {
				// The end of a seek-strip drag turns no page.
				if (topTapZone)
					return true;
				animation.onTouch(event, mScroller, downX, downY);
			}
		}
		return true;
	}

	  /**
	   * Marks the position as waiting for the WebView, which also blocks touches, before
	   * BookOpenTask opens it.
	   */
	  void loadPendingBookmark() {
	        if (pendingBookmark != null) {
	            pendingBookmark.waitingForWebView = true;
	            new BookOpenTask(readerView).execute(new NoteItem[]{pendingBookmark});
	        } else {
	            readerView.bookCallback.onFatalError("传入的书签参数不对");
	        }
	    }

	/**
	 * Replays the last down point into the selection WebView as a native touch, and sets
	 * ignoreTouch so the rest of this gesture is dropped.
	 */
	public void selectAtTouch() {
		ignoreTouch = true;
		centerTapped = false;
		if (!isDragging) {
			readerView.selectionWebView.nativeTouch = true;
			readerView.simulateTouch((int) downX, (int) downY,
					readerView.selectionWebView);
			readerView.selectionWebView.nativeTouch = false;
		}
	}
	
	  /**
	   * Uses 24-hour HH:mm unless the system setting is exactly 12; in 12-hour mode, languages
	   * starting with zh or cn put the am/pm marker first. Locale.CHINESE supplies the marker
	   * text.
	   */
	  public String formatCurrentTime() {
	        String timeFormat = Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
	        String language = Locale.getDefault().getLanguage();
	        String formatString;
	        if (timeFormat == null || !timeFormat.equals("12")) {
	            formatString = "HH:mm";
	        } else if (language.indexOf("zh") == 0 || language.indexOf("cn") == 0) {
	            formatString = "ahh:mm";
	        } else {
	            formatString = "hh:mma";
	        }
	        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
	        SimpleDateFormat data = new SimpleDateFormat(formatString, Locale.CHINESE);
	        return data.format(cal.getTime());
	    }
}
