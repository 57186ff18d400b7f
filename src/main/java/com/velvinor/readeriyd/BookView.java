/*
 * A custom View that draws paged book text and turns touches into page turns, note selections,
 * link taps and brightness drags. openBookFile resets state and calls layoutViews. With a real
 * size, layoutViews shows a loading page (drawState 1) and starts BookOpenThread, which runs
 * openBook to seek the page engine, restore a position and set drawState back to 0. onDraw renders
 * chapters[1], the current page from the page cache, through the chosen PageAnimation or directly
 * through the engine, and the callback adds a header and footer. drawState, animState, blankScreen
 * and inputLocked are static, so every instance shares them.
 */
package com.velvinor.readeriyd;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.velvinor.readeriyd.curl.InstantAnimation;
import com.velvinor.readeriyd.curl.PageAnimation;
import com.velvinor.readeriyd.curl.PageCurl;
import com.velvinor.readeriyd.curl.ShadowAnimation;
import com.velvinor.readeriyd.curl.SlideAnimation;
import com.velvinor.readeriyd.format.BaseBookPage;
import com.velvinor.readeriyd.format.TextElement;
import com.velvinor.readeriyd.format.TextRange;
import com.velvinor.readeriyd.pagecache.PageData;
import com.velvinor.readeriyd.pagecache.PageCache;
import com.velvinor.readeriyd.pagination.ChapterEntry;
import com.velvinor.readeriyd.pagination.PageLayoutEngine;
import com.velvinor.readeriyd.support.ChapterFinder;
import com.velvinor.readeriyd.support.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BookView extends View {

	/**
	 * 1 while a book loads: onDraw shows the loading page and touches are refused. BookOpenThread
	 * sets it back to 0.
	 */
	public static int drawState = 0;
	/**
	 * While above 0, touches take the selection-drag path instead of page turning and onDraw adds
	 * pageEngine.drawContent; a touch-up on that path resets it to 0.
	 */
	public static int animState = 0;

	public static String highlightText = null;
	public static int highlightColor;

	/**
	 * Looked up in onTapEnd with the char of a negated touchedLink value below -1; set to null by
	 * resetState.
	 */
	public HashMap linkMap = new HashMap();
	public HashMap anchorMap = new HashMap();
	public static boolean cacheExists;
	/**
	 * At 0, touch-down hit-tests pages and notes; at 2, touches on the animState path are refused.
	 */
	public int touchState = 0;
	/**
	 * Stored sorted ascending by setPageOffsets.
	 */
	public long[] pageOffsets;
	private float downX;
	private float downY;
	private float lastX;
	/**
	 * Pages from bookCache.getPages(): index 1 is the page shown, and getPercent reports 100 when
	 * index 2 is null.
	 */
	public PageData[] chapters = null;
	public Context context = null;
	public BaseBookPage pageEngine = null;
	public int width = 0;
	public int height = 0;
	public BookEngine callback = null;
	/**
	 * Cleared by openBookFile; while false, BookOpenThread opens the table of contents for a
	 * non-text notes file.
	 */
	boolean chapterLoaded;
	/**
	 * When set, openBook selects this chapter instead of restoring a saved position. setFilePath
	 * and detaching clear it.
	 */
	public String chapterId = null;
	public String filePath = null;
	public static Typeface typeface;
	public PageCache bookCache = null;
	private PageAnimation pageAnimator = null;
	private File bookFile = null;
	private final TextPaint textPaint = new TextPaint();
	private PageRefreshThread attachThread;
	private BookOpenThread layoutThread;
	private BookViewHandler handler;
    /**
     * When non-null, openBook applies it in place of the saved position and then clears it.
     */
    private Annotation pendingChapter;
	private boolean isBijiFile;
	/**
	 * 10 dp in pixels, set by each constructor; a move beyond it on either axis turns a touch into
	 * a drag.
	 */
	private static float touchSlop = 0;
	public static boolean pagingEnabled = true;
	/** Two pages side by side in landscape (the double-page setting). */
	public static boolean doublePage;
	private int savedAnimState;
	private String bookName;
	public TextRange selection;
	public boolean dragging;
	private boolean tapCancelled;
	/**
	 * 1 when the gesture starts in the top sixth of the view, so horizontal moves change
	 * brightness instead of turning pages.
	 */
	private int dragMode;
	public static int drawOffset = 0;
	/**
	 * When true, onDraw paints black and touches are refused.
	 */
	public static boolean blankScreen = false;
	/**
	 * When true, jumpTo, jumpToPercent, jumpToChapter and resetView do nothing.
	 */
	public static boolean inputLocked = false;
	
    public BookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        bookCache = new PageCache();
        pageEngine = new PageLayoutEngine(this);
        mScroller = new Scroller(context, new LinearInterpolator());
        textPaint.setColor(AppPaths.textColor);
        textPaint.setAntiAlias(true);
		// The context is cast to Activity, so the view must be created with an Activity context.
		touchSlop = ChapterFinder.dpToPx((Activity) context, 10.0F);
    }

	public static boolean isPageCurlEnabled() {
		return PageCurl.landscape;
	}

	/**
	 * Runs on BookOpenThread. After seeking the engine at the current size, the position source is
	 * chosen in order: chapterId, then pendingChapter, then the position saved under bookName.
	 * With nothing saved it returns without adding an annotation.
	 */
	final void openBook() {
		setHighlightText(null, Color.GREEN);
		selection = null;
		if (filePath != null && callback != null) {
			if (filePath.endsWith("iydbiji.txt")) {
				// A notes path is redirected into bijiDir: the .iyd cache when FileUtil accepts
				// it, otherwise the .txt file.
				String notesPath = AppPaths.bijiDir+ "iydbiji.iyd";
				if (!FileUtil.isNoteCacheValid(notesPath, this))
					notesPath = AppPaths.bijiDir + "iydbiji.txt";
				filePath = notesPath;
				bookFile = null;
				isBijiFile = true;
			} else {
				isBijiFile = false;
				bookFile = new File(filePath);
			}
			cacheExists = hasChapterList();
			if (pageEngine != null) {
				pageEngine.setView(this);
				boolean bool = pageEngine.seekTo(filePath,
						this.width, this.height);
				bookName = null;
				if (!bool) {
					callback.onOpenFailed(filePath);
				} else {
					// The index is found in a lowercased copy, then cut from the original path.
					// "/sdcard/Books/abc.txt": "books/" at 8 gives i = 14, the dot at 17, so
					// bookName is "abc". Without "books/", i is 5 and the test fails.
					int i = filePath.toLowerCase(Locale.ENGLISH)
							.lastIndexOf("books/") + 6;
					if (i > 5) {
						int j = filePath.indexOf('.', i);
						if (j > i)
							bookName = this.filePath.substring(i, j);
					}
					if (this.chapterId != null) {
						this.pageEngine.setSelection(this.chapterId);
					} else {
						Annotation annotation;
                        if (pendingChapter != null) {
                            annotation = pendingChapter;
                        }else{
							annotation = callback.loadLastPosition(bookName);
							if (annotation == null) {
								return;
							}
							// A saved anchor longer than one character is resolved to a chapter
							// offset; if no chapter matches, the saved startOffset stays.
							if (annotation.anchor != null
									&& annotation.anchor.length() > 1) {
								ChapterEntry item = ChapterFinder.findChapter(
										annotation.position, annotation.anchor,
										getChapterList());
								if (item != null) {
									annotation.startOffset = item.offset;
								}
							}
                        }
						pageEngine.addAnnotation(annotation);
					}
                    pendingChapter = null;
				}
			}
		}
	}

	private long normalize(final long position) {
		return position;
	}

	/**
	 * Stops scrolling, zeroes the touch, animation and draw states and resets the engine before a
	 * new book or on detach.
	 */
	private void resetState() {
		abortAnimation();
		if (AppPaths.renderMode != 0)
			pageEngine.onPause();
		touchState = 0;
		animState = 0;
		drawState = 0;
		if (pageEngine != null) {
			pageEngine.reset(true);
		}
		linkMap = null;
		anchorMap = null;
	}

	private void initAnimator() {
		setPageAnimMode(AppPaths.defaultPageMode);
	}

	/**
	 * Zero sizes are ignored, so openBookFile before the first layout only resets state; the book
	 * then opens when onSizeChanged supplies the real size.
	 */
	private void layoutViews(int width, int height) {
		if (width == 0 || height == 0)
			return;
		this.width = width;
		this.height = height;
		bookCache.releaseBitmaps();
		chapters = bookCache.getPages();
		AppPaths.timeText = getTimeText(getContext());
		// Set before the thread starts, so the loading page shows and touches are refused until
		// BookOpenThread sets 0.
		drawState = 1;
		// The font size scales with width: 480 px gives 30, 720 px gives 45.
		textPaint.setTextSize(width * 30.0f / 480.0f);
		postInvalidate();
		setPageAnimMode(AppPaths.defaultPageMode);
		// onTouchEvent ignores input until this handler exists.
		handler = new BookViewHandler(this);
		layoutThread = new BookOpenThread(this);
		layoutThread.setDaemon(true);
		layoutThread.start();
	}
	public Scroller mScroller;
	long time = 0;
	boolean tapPending = false;
    private MotionEvent tmpEvent = null;

	// Dispatches a synthetic down/move/up sequence to turn the page.
	private void simulateSwipe(int startX, int startY, int dx, boolean instant) {
		// animState is saved and zeroed so the synthetic events take the page-turn branch of
		// onTouchEvent. The 1-pixel move stays under touchSlop, so the UP is handled as a tap at
		// the start point and reaches pageAnimator.onTouch.
		savedAnimState = animState;
		animState = 0;
		long time = SystemClock.uptimeMillis();
		tmpEvent = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, startX, startY, 0);
		dispatchTouchEvent(tmpEvent);
		tmpEvent.recycle();
		tmpEvent = MotionEvent.obtain(time + 50, time, MotionEvent.ACTION_MOVE, startX + dx, startY, 0);
		dispatchTouchEvent(tmpEvent);
		tmpEvent.recycle();
		tmpEvent = MotionEvent.obtain(time + 100, time, MotionEvent.ACTION_UP, startX, startY, 0);
		dispatchTouchEvent(tmpEvent);
		tmpEvent.recycle();

		animState = savedAnimState;
	}

	private void setLayer(int layer) {
		// Layer types need API level 11.
		if (Build.VERSION.SDK_INT >= 11)
			setLayerType(layer, null);
	}

	public static boolean isBijiPath(String path) {
		return path != null && (path.endsWith("iydbiji.iyd") || path.endsWith("iydbiji.txt"));
	}

	/**
	 * "Book.epub" of 1234 bytes maps to cacheRoot + "/epub/cache/Book.epub_1234.iydepub". Names
	 * ending in neither "umd" nor "epub" return their own absolute path; a null or missing file
	 * gives null.
	 */
	public static String getCachePath(File file) {
		String path = null;
		if (file != null && file.exists()) {
			String name = file.getName().toLowerCase(Locale.ENGLISH);
			String fmt = null;
			if (name.endsWith("umd")) fmt = "/umd/cache/";
			else if (name.endsWith("epub")) fmt = "/epub/cache/";
			else return file.getAbsolutePath();
			path = new StringBuilder(String.valueOf(AppPaths.cacheRoot)).append(fmt)
					.append(file.getName())
					.append("_").append(file.length()).append(".iydepub").toString();
		}
		return path;
	}

	/** Name of the charset the page engine decodes the book with. */
	public String getCharset() {
		return this.pageEngine.getTitle();
	}

	/**
	 * Treats filePath as a directory and checks for a "list.iyd2" file inside it.
	 */
	public boolean hasChapterList() {
		if (filePath != null) {
			String path = new StringBuilder(filePath).append("/list.iyd2").toString();
			if (new File(path).exists())
				return true;
		}
		return false;
	}
	
	/**
	 * A notes file also rebuilds the animator, which setPageAnimMode forces to shadow mode.
	 */
	public boolean updateBijiFlag() {
		isBijiFile = isBijiPath(filePath);
		if (isBijiFile)
			initAnimator();
		return isBijiFile;
	}

	public String getBookId()
	{
		return pageEngine != null ? pageEngine.getBookId() : null;
	}
	/**
	 * Returns the current page's first element offset and that offset plus the page size, or {-1,
	 * -1} when the page has no elements; needs chapters from layoutViews.
	 */
	public long[] getPageRange() {
		long[] range = {-1, -1};
		if (chapters[1] != null && chapters[1].getElements() != null && chapters[1].getElements().size() > 0) {
			range[0] = normalize(((TextElement) chapters[1].getElements().get(0)).startOffset);
			range[1] = normalize(range[0] + this.chapters[1].getSize());
		}
		return range;
	}
	/**
	 * Resumes the engine before a full re-layout; recalculate pauses it instead.
	 */
	public void reload() {
		pageEngine.onResume();
		resetView(true);
		postInvalidate();
	}

	public void recalculate() {
		pageEngine.onPause();
		resetView(true);
		postInvalidate();
	}

    public List getChapterList() {
		return pageEngine == null ? null : pageEngine.getChapters();
	}
	
	/**
	 * EPUB only: takes the element at the current page's anchorIndex and posts a DrawPageTask on
	 * the UI thread with it.
	 */
	public void jumpToChapterStart() {
		if (!filePath.toLowerCase(Locale.ENGLISH).endsWith(".epub"))
			return;
		if (this.bookCache.getPages()[1] == null
				|| this.bookCache.getPages()[1].anchorIndex < 0)
			return;
		List elements = this.bookCache.getPages()[1].getElements();
		if (elements.size() > this.bookCache.getPages()[1].anchorIndex) {
			TextElement element = (TextElement) elements
					.get(this.bookCache.getPages()[1].anchorIndex);
			((Activity) this.context).runOnUiThread(new DrawPageTask(this,
					element));
		}
	}

	/**
	 * Closes through the callback when the current page is marked as the book end, but only if a
	 * chapter list file exists.
	 */
	public void notifyEpubEnd() {
		if (!hasChapterList())
			return;
		if (this.bookCache.getPages()[1].bookEnd) {
			this.callback.close();
		}
	}

	public void stopRendering() {
		if (pageEngine != null)
			pageEngine.onScrollEnd();
	}

	public BookEngine getCallback() {
		return this.callback;
	}

	public void jumpToPercent(float percent) {
		if (!inputLocked && this.pageEngine != null) {
			pageEngine.scrollBy(percent);
		}
	}

	public void jumpTo(Annotation annotation, boolean resolveAnchor) {
		if (inputLocked)
			return;
		if (resolveAnchor && annotation.anchor != null && annotation.anchor.length() > 1) {
			ChapterEntry	entry = ChapterFinder.findChapter(annotation.position,
					annotation.anchor, getChapterList());
			if (entry != null)
				annotation.startOffset = entry.offset;
		}
		pageEngine.addAnnotation(annotation);
	}

	public void setCallback(BookEngine callback) {
		this.callback = callback;
	}

	/**
	 * Null or empty input keeps the previous offsets; the given array is sorted in place and kept.
	 */
	public void setPageOffsets(long[] offsets) {
		if (offsets == null || offsets.length == 0)
			return;
		pageOffsets = offsets;
		Arrays.sort(pageOffsets);
		resetView(true);
	}

	public void adjustBrightness(int level) {
		this.callback.reportReading(level);
	}

	public void adjustFontSize(int ratio) {
		this.callback.onChapterChanged(ratio);
	}

	/**
	 * Clears the TextElement caches and lays out the visible range again at the current size; with
	 * scrollIdle the TextElement flags are reset as well.
	 */
	public void resetView(boolean scrollIdle) {
		if (!inputLocked) {
			TextElement.cachedFirst = null;
			TextElement.cachedLast = null;
			if (scrollIdle)
				TextElement.resetFlags();
			if (pageEngine != null)
				pageEngine.selectRange(width, height, scrollIdle);
		}
	}

	public void turnPageNext(boolean instant) {
		// Skipped while a scroll runs, so calls during an animation are dropped. The swipe starts
		// near the bottom-right corner, 10 px inside the note strip.
		if (mScroller.isFinished())
			simulateSwipe(width - 10 - (int) AppPaths.rightEdge, height - 10,
					-1, instant);
	}

	public void turnPagePrevious(boolean instant) {
		// Starts near the top-left corner, 10 px inside the left edge.
		if (mScroller.isFinished())
			simulateSwipe(10 + (int) AppPaths.leftEdge, 10, 1, instant);
	}

	public void abortAnimation() {
		if (!mScroller.isFinished())
			mScroller.abortAnimation();
	}

	/**
	 * A "24" setting gives "HH:mm" (14:05). Unset or "12" gives 12-hour time with the AM/PM marker
	 * first for zh or cn languages and last otherwise. The marker text always comes from
	 * Locale.CHINA.
	 */
	public String getTimeText(Context context) {
		String tmpTime = Settings.System.getString(context.getContentResolver(),
				Settings.System.TIME_12_24);
		String lang = Locale.getDefault().getLanguage();
		String format = null;
		if (tmpTime == null || tmpTime.equals("12"))
			format = lang.indexOf("zh") == 0 || lang.indexOf("cn") == 0 ? "ahh:mm"
					: "hh:mma";
		else
			format = "HH:mm";
		Calendar calender = Calendar.getInstance(TimeZone.getDefault());
		return new SimpleDateFormat(format, Locale.CHINA)
				.format(calender.getTime());
	}

	public void setBookPosition(String bookPath, String chapterId) {
		filePath = bookPath;
		this.chapterId = chapterId;
	}

	public boolean isEpub() {
		return this.filePath.endsWith("epub");
	}

	@Override
	public void computeScroll() {
		// Drives the animator with the shared scroller on each scroll frame.
		if (this.pageAnimator != null)
		{
			this.pageAnimator.computeScroll(this.mScroller);
		}
	}
	
	public void jumpTo(Annotation nav)
    {
        jumpTo(nav, false);
    }

	/**
	 * altPaging forces instant paging. Otherwise notes files force type 2, the shadow branch.
	 * Slide mode switches to a software layer; other modes keep the hardware layer set first.
	 * PageCurl.landscape is cleared, so isPageCurlEnabled reports false.
	 */
	public void setPageAnimMode(int type) {
		setLayer(View.LAYER_TYPE_HARDWARE);
		if (AppPaths.altPaging)
			pageAnimator = new InstantAnimation(this);
		else {
			type = isBijiFile ? 2 : type;
			PageCurl.landscape = false;
			switch (type) {
				case 0:
					pageAnimator = new InstantAnimation(this);
					break;
				case 1:
					setLayer(View.LAYER_TYPE_SOFTWARE);
					pageAnimator = new SlideAnimation(this);
					break;
				default:
					pageAnimator = new ShadowAnimation(this);
			}
		}
		resetView(true);
		postInvalidate();
	}

	/**
	 * Deletes the note through the callback, lays out and redraws, then writes the notes cache on
	 * a new thread.
	 */
	public void processSelection(int noteId) {
		this.callback.deleteNote(noteId);
		resetView(true);
		postInvalidate();
		new Thread(new SaveNotesTask(this)).start();
	}

	public String getSelectionText(int pos) {
		return FileUtil.getNoteText(pos, this);
	}

	public String getTitle() {
		return pageEngine == null ? null : pageEngine.getSelectedText();
	}

	public Annotation getCurrentAnnotation() {
		return pageEngine == null ? null : pageEngine.currentAnnotation();
	}

	public void setFilePath(String path) {
		filePath = path;
		blankScreen = isBijiPath(path);
		chapterId = null;
	}

	public String getBookName() {
		if (filePath != null) {
			// "/sdcard/.books/abc.iyd/x" yields "abc"; with no match, the name computed in
			// openBook is returned.
			Matcher m = Pattern.compile("/.books/(.+?).iyd/").matcher(filePath);
			if (m.find()) return m.group(1);
		}
		return bookName;
	}

	public void setFontPath(String name)
	{
		try {
            if (name == null || name.length() == 0) {
                typeface = Typeface.DEFAULT;
            }else {
                int assetPos = name.indexOf("/android_asset/");
                if (assetPos > 0)
                    name = name.substring(assetPos + "/android_asset/".length());
                if (name.startsWith("/"))
                    typeface = new File(name).exists() ? Typeface.createFromFile(name) : Typeface.DEFAULT;
                else
                    typeface = Typeface.createFromAsset(getContext().getAssets(), name);
            }
		}catch (Exception e) {
			typeface = Typeface.DEFAULT;
		}
	}

	public void openBookFile(String path)
	{
		blankScreen = true;
		resetState();
		chapterLoaded = false;
		// setFilePath overwrites blankScreen, leaving it true only for notes paths.
		setFilePath(path);
		layoutViews(this.width, this.height);
	}

	public void jumpToChapter(String chapterId) {
		if (!inputLocked)
			pageEngine.setSelection(chapterId);
	}

	public String getLinkTarget(String path)
	{
		return pageEngine.formatText(path);
	}

	@Override
	protected void onAttachedToWindow() {
		// Each attach starts a new daemon PageRefreshThread.
		attachThread = new PageRefreshThread(this);
		attachThread.setDaemon(true);
		attachThread.start();

		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		// chapterId is cleared so a later open does not jump back to it. Exceptions are only
		// printed, so super still runs.
		try {
			chapterId = null;
			resetState();
			bookCache.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDetachedFromWindow();
	}

	int touchedLink;
	@Override
	protected void onDraw(Canvas canvas) {
		// The clip is applied before save, so the restore below keeps it.
		canvas.clipRect(0, 0, width, height);
		if (blankScreen)
		{
			canvas.drawColor(Color.BLACK);
			return;
		}
		// In renderMode 0 the canvas is restored before the header and footer, so they are drawn
		// without any state the page drawing left on it.
		canvas.save();
		if (drawState == 1) {
			callback.drawLoadingPage(canvas, textPaint, drawOffset, width, height, bookFile);
		} else {
			if (chapters == null || chapters[1] == null)
				return;
			if (AppPaths.renderMode == 1) {
				// Exceptions from direct drawing are swallowed, leaving the page partly drawn.
				try {
					pageEngine.drawItems(canvas, chapters[1].getElements(), callback,
							chapters[1].startOffset, chapters[1].getSize(),
							chapters[1].chapterIndex);
				} catch (Exception e) {
				}
			} else {
				pageAnimator.draw(canvas);
			}
			if (animState > 0)
				pageEngine.drawContent(canvas);
			if (selection != null)
				pageEngine.drawRange(canvas, selection);
			if (AppPaths.renderMode == 0) {
				canvas.restore();
				// The header is skipped when the current page hides its overlay; the footer is
				// always drawn in this mode.
				if (chapters[1] != null && !chapters[1].overlayHidden)
					callback.drawPageHeader(canvas, width, height, getPercent());
				callback.drawPageFooter(canvas, width, height, getPercent());
			}
		}
		super.onDraw(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Only a real size change re-runs layoutViews, which reopens the book on a new thread.
		if (w != oldw || h != oldh) {
			layoutViews(w, h);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event == null) return true;
		super.onTouchEvent(event);
		// Touches are consumed but ignored until the engine, callback and handler exist.
		if (pageEngine == null || callback == null || handler == null)
			return true;
		if (pageAnimator == null)
			initAnimator();
		if (blankScreen || drawState != 0) {
			cancelLongPress();
			return false;
		}
		float x = event.getX();
		float y = event.getY();
		int action = event.getAction();
		// Any touch clears the search highlight.
		setHighlightText(null, Color.GREEN);
		// Selection path. A down hit-tests the point. A move past touchSlop starts a drag anchored
		// at the down point, and later moves extend it through onUp. An up without a drag can open
		// a note dialog; an up after a drag calls getLinkAt. Every up ends the mode.
		if (animState > 0) {
			if (touchState == 2) {
				cancelLongPress();
				return false;
			}
			if (action == MotionEvent.ACTION_DOWN) {
				dragging = false;
				downX = x;
				downY = y;
				if (touchState == 0) {
					pageEngine.onDown(x, y);
					touchedLink = pageEngine.findPageAt((int) x, (int) y);
				}
			} else if (action == MotionEvent.ACTION_MOVE) {
				if (!dragging) {
					if (Math.abs(x - downX) > touchSlop
							|| Math.abs(y - downY) > touchSlop) {
						dragging = true;
						touchedLink = -1;
						cancelLongPress();
						pageEngine.onDown(downX, downY);
					}
				} else {
					pageEngine.onUp(x, y);
				}
			} else if (action == MotionEvent.ACTION_UP) {
				touchedLink = -1;
				if (!dragging) {
					if (x > width - AppPaths.rightEdge) {
						int hit = pageEngine.hitTestPoint(x, y);
						if (hit != -1) {
							callback.showNoteDialog(context, hit);
							return true;
						}
					}
				} else {
					try {
						pageEngine.getLinkAt(x, y);
					} catch (Exception e) {
					}
				}
				animState = 0;
			}
			postInvalidate();
		} else if (action == MotionEvent.ACTION_DOWN) {
			tapCancelled = false;
			downX = x;
			touchedLink = -1;
			downY = y;
			dragging = false;
			selection = null;
			dragMode = 0;
			lastX = x;
			abortAnimation();
			// In a notes file, a down inside a note range selects it at once.
			if (isBijiFile && touchState == 0) {
				selection = pageEngine.getRangeAt((int) x, (int) y);
				if (selection != null) {
					postInvalidate();
				}
			}
			if (touchState == 0) {
				touchedLink = pageEngine.findPageAt((int) x, (int) y);
			}
			// The menu zone is the middle third of the width, plus, with altPaging, the band
			// between 2/5 and 3/5 of the height. At 480×800 that is x 160–320 and y 320–480.
			if (AppPaths.altPaging) {
				if (y > height / 5 * 2 && y < height / 5 * 3)
					if (x > width / 3 && x < width / 3 * 2)
						tapPending = true;
			} else if (x > width / 3 && x < width / 3 * 2)
				tapPending = true;
			// At a height of 800, downs above y 133 start brightness mode.
			if (y < height / 6) {
				dragMode = 1;
			} else {
				dragMode = 0;
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			if (pageAnimator == null)
				return true;
			if (tapCancelled)
				return false;
			if (!dragging) {
				if (Math.abs(x - downX) > touchSlop
						|| Math.abs(y - downY) > touchSlop) {
					tapPending = false;
					dragging = true;
					selection = null;
					touchedLink = -1;
					cancelLongPress();
				}
			} else if (dragMode == 0) {
				pageAnimator.onTouch(event, mScroller, downX, downY);
			} else if (Math.abs(x - lastX) > width / 90) {
				// One step per width/90 pixels: at a width of 480 the step is 5 px, so a 12 px
				// move reports 2. lastX moves only when a step is reported.
				callback.adjustBrightness((int) (x - lastX) / (width / 90));
				lastX = x;
			}
		} else if (action == MotionEvent.ACTION_UP) {
			selection = null;
			postInvalidate();
			// A brightness drag ends here, with no page turn or sync.
			if (dragging && dragMode == 1)
				return true;
			callback.flush();
			if (!dragging) {
				if (tapCancelled)
					return true;
				// An untouched tap in the right strip opens the note under it, if any.
				if (x > width - AppPaths.rightEdge
						&& !dragging) {
					int hit = pageEngine.hitTestPoint(x, y);
					if (hit != -1) {
						callback.showNoteDialog(context, hit);
						return true;
					}
				}
				// A centre tap opens the menu; other taps are passed to the animator with (-1,
				// -1).
				if (tapPending) {
					tapPending = false;
					callback.onMenuRequested(context);
				} else {
					pageAnimator.onTouch(event, mScroller, -1, -1);
				}
			} else if (dragMode == 0) {
				pageAnimator.onTouch(event, mScroller, -1, -1);
			}
			if (pageEngine.hasContent()) {
				callback.sync();
			}
			// Removing first keeps only one message 10 pending, due two seconds after the latest
			// touch-up.
			handler.removeMessages(10);
			handler.sendEmptyMessageDelayed(10, 2000);
		}
		return true;
	}

	public String getPageTitle() {
		return pageEngine == null ? null : pageEngine.getChapterName();
	}

	/**
	 * Marks the tap cancelled, so the following move is refused and the following up does nothing.
	 * It acts only if there is no drag and either animState is at most 0 or a hit was recorded. A
	 * notes selection opens its menu first, then a hit of 0 or more updates the menu, and then a
	 * value below -1 opens the linkMap entry for its negation: -65 looks up the char 'A'.
	 */
	public void onTapEnd()
	{
		tapCancelled = true;
		tapPending = false;
		if (animState <= 0 || touchedLink != -1){
			if (!dragging){
				if (isBijiFile && selection != null) {
					callback.showMenu(context, selection.id, (int) downX,
							(int) downY);
					return;
				}
				if (touchedLink >= 0) {
					callback.updateMenu(context, touchedLink,
							(int) downX, (int) downY);
					return;
				}
				if (touchedLink < -1) {
					callback.onBookOpened(context,
							(String) linkMap.get((char) -touchedLink));
					return;
				}
			}
		}
	}

	/**
	 * Values above 100 and a missing next page both give 100; any exception gives 0.
	 */
	public float getPercent() {
		try {
			float f = this.pageEngine.getProgress();
			if (f > 100.0f || this.bookCache.getPages()[2] == null)
				f = 100.0f;
			return f;
		}catch (Exception e) {
			return 0.0f;
		}
	}
	
	/**
	 * Returns the path of the Chapter at the current page's chapterIndex; null with no chapter
	 * list or on any exception.
	 */
	public String getCurrentChapterTitle()
	{
		try {
			if (hasChapterList())
				return ((Chapter) pageEngine.getChapters().get(bookCache
						.getPages()[1].chapterIndex)).path;
		}catch (Exception e) {}
		return null;
	}

	public void setHighlightText(String text, int color)
	{
		// Null and empty both clear the highlight; the color is stored only with text.
		if (text == null || text.length() == 0)
			highlightText = null;
		else{
			highlightText = text;
			highlightColor = color;
		}
	}

	public void setNeedRedraw(boolean redraw) {
		// resetView(false) keeps the TextElement flags.
		if (redraw)
			resetView(false);
	}

	/** Reopens the book at the saved position, so a newly downloaded chapter list is read. */
	public void reloadChapterList() {
		openBookFile(filePath);
	}

	public void hideSelection(boolean redraw) {
		selection = null;
		if (redraw)
			postInvalidate();
	}

	public String getBookPath() {
		return filePath;
	}

	public boolean isTxtBook() {
		return filePath != null && filePath.toLowerCase(Locale.ENGLISH).endsWith(".txt");
	}

	public boolean isLocked() {
		return inputLocked;
	}

	public boolean isBookEndShown() {
		return chapters != null && chapters[1] != null && chapters[1].bookEnd;
	}

	public String getChapterId() {
		return chapterId;
	}

	public boolean hasBook() {
		return filePath != null;
	}

	public boolean isSyncEnabled() {
		return AppPaths.syncEnabled;
	}
}
