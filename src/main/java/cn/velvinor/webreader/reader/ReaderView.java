/*
 * Stacks a ReaderView2 that draws and turns pages over a SelectionWebView that lays out the
 * chapter's HTML, and routes book, note and style calls between them and the ReaderViewDelegate.
 * Opening a book runs openBook, then prepareBookDir, then openChapter, which either jumps within
 * the loaded book via gotoChapter or parks the record in ReaderView2.pendingBookmark. The reading
 * position is the NoteItem marked on the page manager's upper page. Page turns change its index,
 * and at a chapter edge they set a new chapter id and ask the page manager's looper to render that
 * chapter. Most UI work is posted as Runnables. Attaching starts a LooperThread, and detaching
 * tears down the page manager, the worker looper and the web view.
 */
package cn.velvinor.webreader.reader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.service.util.FileUtils;
import cn.velvinor.webreader.book.ChapterItem;
import cn.velvinor.webreader.book.BookLoader;

public class ReaderView extends FrameLayout {
	/**
	 * Static, so setCallbacks on any instance changes the storage root that prepareBookDir and
	 * loadBook use for every ReaderView.
	 */
	static String storagePath;
	public String bookDir;
	private String bookId;
	SelectionWebView selectionWebView;
	ReaderView2 pageView;
	BookLoader chapterLoader; // 章节加载及网页排版
	PageCallback pageListener; // 页面事件
	String keywords; // 搜索关键字，用于查找
	boolean attached;
	Handler workerHandler;

	public ReaderViewDelegate bookCallback; // 书籍事件
	boolean chapterChanging; // 是否正在切换章节
	boolean bookLoading; // 书籍是否正在载入
	/**
	 * Holds the web view's chapter id while refreshSelection re-paginates another chapter;
	 * showPageAfterDelay clears it.
	 */
	String pendingUrl;

	Runnable pendingRunnable;

	/**
	 * 书籍排版样式
	 */
	private int pageLayout = 0;

	public ReaderView(Context context) {
		super(context);
		initViews();
	}

	public ReaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews();
	}

	public ReaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * 取md5值做缓存路径
	 */
	public static synchronized String buildCacheFile(String key, String modeleStr) {

		// The suffix is the MD5 of the file name joined with its byte length, e.g. "a.epub" of
		// 1024 bytes hashes "a.epub1024". A file of another size therefore gets a fresh directory.
		// A missing file yields null.
		File file = new File(key);
		if (file.exists()) {
			String suffix = FileUtils.getMD5String(file.getName() + file.length());
			return modeleStr + '.' + suffix;
		} else {
			return null;
		}
	}

	/**
	 * 取目录名的md5值作为缓存路径
	 */
	public static String buildCacheDir(String dir, String modeleStr) {
		String suffix = FileUtils.getMD5String(dir);
		// The hash joins the prefix with a dot, not a separator, and the result ends with a
		// separator so that file names can be appended.
		return modeleStr + '.' + suffix + File.separatorChar;
	}

	/**
	 * 显示页面
	 */
	private void showPageAfterDelay(int delay) {
		// The overlay selection is cleared delay milliseconds after the page view is shown and the
		// listener notified.
		pendingUrl = null;
		selectionWebView.selectionEnabled = false;
		pageView.setVisibility(View.VISIBLE);
		pageListener.onPageReady();

		// 清除多选框
		postDelayed(new Runnable() {
			@Override
			public void run() {
				bookCallback.clearSelection();
			}
		}, delay);
	}

	/**
	 * 删除笔记
	 */
	private void delNote(String noteId) {
		// The note id goes into the JSON text as is. The highlight itself is removed later on the
		// UI queue by HighlightRemover.
		bookCallback.delNote("[{\"operateId\":\"" + noteId + "\"}]");
		post(new HighlightRemover(this, noteId));
	}

	private void applyLetterSpacing(String letterSpacing) {
		if (selectionWebView != null) {
			// Each style setter below hands its value to a JavaScript function in the loaded page.
			// The null check matters because the web view is destroyed and nulled on detach.
			selectionWebView.loadUrl("javascript:setLetterSpacing('" + letterSpacing + "')");
		}
	}

	private void applyParagraphPadding(String spacing) {
		if (selectionWebView != null) {
			selectionWebView.loadUrl("javascript:setPpading('" + spacing + "')");
		}
	}

	private void applyLineHeight(String lineHeight) {
		if (selectionWebView != null) {
			selectionWebView.loadUrl("javascript:setLineHeight('" + lineHeight + "')");
		}
	}

	private void applyUpPadding(String padding) {
		if (selectionWebView != null) {
			selectionWebView.loadUrl("javascript:setUpadding('" + padding + "')");
		}
	}

	private void applyDownPadding(String padding) {
		if (selectionWebView != null) {
			selectionWebView.loadUrl("javascript:setDpadding('" + padding + "')");
		}
	}

	private void applyLeftRightPadding(String padding) {
		if (selectionWebView != null) {
			selectionWebView.loadUrl("javascript:setLrpadding('" + padding + "')");
		}
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		setChildrenDrawingCacheEnabled(false);
		setChildrenDrawnWithCacheEnabled(false);
		setLongClickable(true);
		pendingUrl = null;
		selectionWebView = new SelectionWebView(getContext(), this);
		// The web view is added first and the page view second, so the page view draws on top and
		// receives touches before the web view does.
		addView(selectionWebView);
		pageView = new ReaderView2(getContext(), this);
		pageView.setLongClickable(true);
		pageView.setOnLongClickListener(new OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				bookCallback.showPopup();
				return false;
			}
		});

		selectionWebView.setLongClickable(true);
		addView(pageView);
	}

	/**
	 * 滚动到当前页
	 */
	final void reloadCurrentPage() {
		// Scrolls the web view to the current chapter's page index, then hides the menu; a chapter
		// must be open.
		selectionWebView.scrollToPage(getCurrentChapter().getPageIndex(), new Runnable() {
			@Override
			public void run() {
				bookCallback.showMenu(false);
			}
		});
	}

	/**
	 * 定时刷新排版样式
	 */
	private void scheduleLayoutUpdate(long delayMillis) {
		// Both tasks go on the UI queue: the reflow runs on the next pass, and the note markers
		// after delayMillis.
		post(new ReflowTask(this));
		postDelayed(new MarkNoteTask(this), delayMillis); // 加载多选框
	}

	public void setHorizontalPadding(float padingOffset) {
		float scale = getScale();
		String horizontalPadding = ReaderStyle.scaleByRatio(padingOffset, scale) + "px";
		applyLeftRightPadding(horizontalPadding);
	}

	/** 设置book回调函数、设置储存路径 */
	public void setCallbacks(ReaderViewDelegate bookCallback, String storagePath) {
		ReaderView.storagePath = storagePath;
		this.bookCallback = bookCallback;
	}

	/** 书籍目录：文件按文件名和大小、其它按名字取md5，见prepareBookDir */
	public static String resolvePath(String bookUrl, String dir) {
		return bookUrl.startsWith(File.separator) ? buildCacheFile(bookUrl, dir) : buildCacheDir(bookUrl, dir);
	}

	/** 翻页效果 */
	public void setTurnEffect(int mode) {
		pageView.setPageTurnMode(mode);
	}

	/** 清除选中的笔记和关键字 */
	public void clearKeywords() {
		post(new ClearSelectionTask(this));
	}

	public void setPageListener(PageCallback pageListener) {
		this.pageListener = pageListener;
	}

	private MotionEvent touchEvent = null;

	void simulateTouch(int x, int y, View touchView) {

		// Synthetic taps are sent only when no page-turn animation is running. A DOWN then an UP
		// at one point make a single tap, and each event is recycled after dispatch.
		if (pageView.mScroller.isFinished()) {

			touchEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);
			touchView.onTouchEvent(touchEvent);

			touchEvent.recycle();
			touchEvent = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0);
			touchView.onTouchEvent(touchEvent);

			touchEvent.recycle();
		}
	}

	public void setPageLayout(int pageLayout) {
		this.pageLayout = pageLayout;
	}

	public void setScrollPosition(int partLength) {
		selectionWebView.scrollToPage(partLength, null);
	}

	/** 阅读菜单点击区域：0 为中间一栏，1 只为屏幕正中 */
	public void setClickArea(int area) {
		pageView.clickArea = area;
	}

	/** 书已打开时才能切换排版样式 */
	public boolean canToggleMode() {
		return getCurrentChapter() != null;
	}

	/** 切换排版样式并重新排版当前章节 */
	public void toggleMode() {
		// Any value other than 0, including one set through setPageLayout, becomes 0. The current
		// chapter is then laid out again.
		pageLayout = pageLayout == 0 ? 1 : 0;
		reopenCurrent();
	}

	public void setLetterSpacing(int letterSpacingOffset) {
		String letterSpacing = ReaderStyle.toLetterSpacing(letterSpacingOffset) + "em";
		applyLetterSpacing(letterSpacing);
	}

	/** 段间距 */
	public void setParagraphSpacing(int paragraphSpacing) {
		String spacing = ReaderStyle.toParagraphSpacing(paragraphSpacing) + "em";
		applyParagraphPadding(spacing);
	}

	public void sendOperateIds(String[] operateIds) {
		JSONArray jsonArray = new JSONArray();
		try {
			// Builds [{"operateId": id}, ...] in input order. A JSONException stops the loop, and
			// the array built so far is still posted.
			for (String operateId : operateIds) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("operateId", operateId);
				jsonArray.put(jsonObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 加载多选框
		post(new HighlightsRemover(this, jsonArray));
	}

	public void setLineSpacing(int lineSpacingOffset) {
		String lineHeight = ReaderStyle.toScale(lineSpacingOffset) + "em";
		applyLineHeight(lineHeight);
	}

	/** 页面上下距离设置 */
	public void setUpPadding(int topPaddingOffset) {

		float scale = getScale();
		String topPadding = ReaderStyle.toLineHeight(topPaddingOffset, scale) + "px";
		applyUpPadding(topPadding);
	}

	public void setDownPadding(int bottomPaddingOffset) {
		float scale = getScale();
		String bottomPadding = ReaderStyle.toFontSize(bottomPaddingOffset, scale) + "px";
		applyDownPadding(bottomPadding);
	}

	public void setCurrentPosition(int partLength) {
		getCurrentChapter().setPageIndex(partLength);
		scheduleLayoutUpdate(500);
	}

	/** 章节列表 */
	public List getChapterList() {

		return chapterLoader == null ? null : chapterLoader.getChapterList();
	}

	/** 返回关键字 */
	public String getKeywords() {
		// Spaces are removed, e.g. "foo bar" becomes "foobar"; null gives an empty string.
		return keywords == null ? "" : keywords.replace(" ", "");
	}

	/** 缩放大小 */
	public float getScale() {
		return 1.0f;
	}

	/** 打开书籍 */
	public void openBook(String bookId) {
		if (bookId == null) {
			return;
		}
		bookDir = prepareBookDir(bookId); // 准备
		NoteItem item = bookCallback.loadReadingRecord(bookId);

		// 上次未阅读
		if (item == null) {
			// Without a saved reading record, reading starts from a NoteItem that holds only the
			// book id.
			item = new NoteItem();
			item.setBookId(bookId);

			ReaderLog.log("----noAuto---" + item);
		}
		// With chapterLoader cleared, openChapter skips gotoChapter and goes through the
		// pending-bookmark path.
		chapterLoader = null;
		openChapter(item);
	}

	/**
	 * 根据章节ID获得章节信息 这里的order从1开始
	 */
	public ChapterInfo findChapterInfo(String chapterId) {

		// order counts from 1 in list order, so the third entry gives 3, and count is the list
		// size. A null list, a null id or no matching id gives null.
		ChapterInfo chapterInfo = new ChapterInfo();
		List chapterList = getChapterList();

		if (chapterList == null) {
			chapterInfo = null;
		} else if (chapterId == null) {
			chapterInfo = null;
		} else {
			chapterInfo.count = chapterList.size();
			int i = 0;
			for (Object obj : chapterList) {
				i++;
				ChapterItem chapterItem = (ChapterItem) obj;
				if (chapterItem.chapterId.equals(chapterId)) {
					chapterInfo.order = i;
					chapterInfo.title = chapterItem.label;
					return chapterInfo;
				}
			}
			return null;
		}

		return chapterInfo;
	}

	String prepareBookDir(String url) {
		// 目录不存在，创建
		String bookDir = null;
		try {
			// Non-absolute paths are hashed as text, and absolute ones by file name and size. If
			// the file is missing, buildCacheFile gives null, new File throws, and the catch shows
			// a toast and returns null.
			if (isRelativePath(url)) {
				bookDir = buildCacheDir(url, storagePath); // 尝试构建目录
			} else {
				bookDir = buildCacheFile(url, storagePath); // 尝试构建文件名
			}
			File file = new File(bookDir);
			if (!file.exists()) {
				file.mkdirs();
			}
		} catch (Exception e) {
			bookCallback.showToast("书籍文件可能被删除");
		}
		return bookDir;
	}

	public boolean isRelativePath(String path) {
		return !path.startsWith(File.separator);
	}

	public void setBackground(final String oldColor, final String newColor, final int bodyColor) {
		bookCallback.showReaderOverlay();

		post(new StyleSetter(this, oldColor, newColor, bodyColor));
	}

	public void loadChapterUrl(String url) {

		if (url == null) {
			return;
		}
		postDelayed(new MarkupHighlighter(this, url), 100);
	}

	public String getBookId() {
		return bookId;
	}

	BitmapHolder createBitmapHolder(int x, int y) {

		return bookCallback.createPageLayout(x, y);
	}

	@Override
	protected void onAttachedToWindow() {

		Thread thread = new LooperThread(this);
		// Marked as a daemon thread; detaching stops it by quitting workerHandler's looper.
		thread.setDaemon(true);
		thread.start();

		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {

		if (pageView != null && pageView.pageManager != null) {
			// Detach order: close the page manager, mark detached, save the reading record, quit
			// the worker looper, then destroy and null the web view so the style setters skip
			// later calls.
			pageView.pageManager.close();
		}

		attached = false;

		bookCallback.saveAutoRecord();

		// stop thread
		if (workerHandler != null) {
			Looper looper = workerHandler.getLooper();
			looper.quit();
		}

		if (selectionWebView != null) {
			selectionWebView.removeAllViews();
			selectionWebView.destroy();
			selectionWebView = null;
		}

		super.onDetachedFromWindow();
	}

	public void openImage(String url) {
		bookCallback.openImage(url);
	}

	/**
	 * 创建章节加载器并打开书籍
	 */
	public void loadBook(NoteItem item) {
		if (item != null) {
			// Each call builds a new BookLoader that replaces any earlier one; a null item is
			// ignored.
			chapterLoader = new BookLoader();
			chapterLoader.load(storagePath, this, item);
		}
	}

	public void openChapter(NoteItem result) {
		if (result == null || result.getBookId() == null) {
			return;
		}
		bookId = result.getBookId();
		bookDir = prepareBookDir(result.getBookId());

		// 同一章节沿用旧的阅读进度
		if (result.getChapterId() != null && result.getChapterId().equals(selectionWebView.getChapterId())) {
			// For the chapter already shown in the web view, the web view's page count is copied
			// in and the percent reapplied, so the page index fits the current pagination.
			result.setPageCount(selectionWebView.getPageCount());
			result.applyPercent(result.getPercent()); // 保留原有进度
		}

		// If the loader already holds this book, jump to the chapter. If a bookmark is already
		// pending, the page view loads this one. Otherwise store this one as the pending bookmark.
		if (chapterLoader != null && result.getBookId().equals(chapterLoader.getBookId())) {
			gotoChapter(result);
			ReaderLog.log("test09-----------toChapter=" + result);
		} else if (ReaderView2.pendingBookmark != null) {
			pageView.loadBookmark(result); // 加载书签
		} else {
			// 待装载
			ReaderView2.pendingBookmark = result;
			ReaderLog.log("test09-----------needToOpen=" + result);
		}
	}

	public String getChapterText() {

		return chapterLoader != null ? chapterLoader.getBookName() : "";
	}

	/**
	 * 等待加载章节
	 */
	public void setPendingChapter(NoteItem afterLoaded) {
		ReaderView2.pendingBookmark = afterLoaded;
	}

	/** 转到指定章节 */
	void gotoChapter(NoteItem result) {

		if (result != null && pageView != null && pageView.pageManager != null && pageView.pageManager.getUpPage() != null) {
			// Requires the page manager and its upper page. The raw page index is reset to 0
			// before the record becomes that page's mark, and then a reflow is scheduled.
			result.setPageIndexRaw(0); // 到首页
			pageView.pageManager.getUpPage().setMark(result);

			// 延时刷新页面
			scheduleLayoutUpdate(500);
		}
	}

	/** 设置背景色 */
	public void setBackgroundColor(String url, int bodyColor) {
		String oldColor = null;
		String newColor;

		// A value starting with "#" is sent with "none" beside it, e.g. "#f0e6d2" gives
		// setBackground("none", "#f0e6d2", bodyColor). Any other value is sent with "#ffffff".
		if (url.startsWith("#")) {
			newColor = "none";
			oldColor = url;
		} else {
			newColor = url;
			oldColor = "#ffffff";
		}

		setBackground(newColor, oldColor, bodyColor);
	}

	public String getNoteId() {
		return noteId;
	}

	String noteId;

	/**
	 * 能否处理触摸事件
	 */
	public boolean isSelectionEnabled() {
		return !pageView.drawBackground;
	}

	public NoteItem getCurrentChapter() {

		// Null while the page manager, its upper page or that page's mark is missing; page-turn
		// callers need an open chapter.
		return pageView.pageManager != null && pageView.pageManager.getUpPage() != null && pageView.pageManager.getUpPage().getMark() != null ? pageView.pageManager.getUpPage().getMark() : null;
	}

	/**
	 * 处于章节首页或末页时切换章节
	 */
	public void checkEdgeChapter() {
		NoteItem bm = getCurrentChapter();
		ReaderLog.log("bm=" + bm);

		if (bm != null) {
			// Direction comes from the page manager. Moving forward on the last page, e.g. index 9
			// of 10, reads the next page unless the next state is 2. Moving back on index 0 reads
			// the previous page unless the previous state is 2.
			if (pageView.pageManager.forward) {
				// 位于本章最后一页
				if (bm.getNextState() != 2) {
					if (bm.getPageIndex() == bm.getPageCount() - 1) {
						pageView.pageManager.readNextPage();
					}
				}
			} else {
				// 位于本章第一页
				if (bm.getPrevState() != 2) {
					if (bm.getPageIndex() == 0) {
						pageView.pageManager.readPreviousPage();
					}
				}
			}
		}
	}

	/**
	 * 刷新多选框
	 */
	public void refreshSelection() {
		final NoteItem item = getCurrentChapter();
		if (item != null) {
			bookCallback.showReaderOverlay();
			// For the same chapter as the web view, it only scrolls. Otherwise the web view's
			// chapter id goes to pendingUrl, loading stops, UpdateViewTask becomes
			// pendingRunnable, and PageRenderTask paginates the current chapter.
			selectionWebView.selectionEnabled = true;

			// 如果是同一章，直接加载
			if (item.getChapterId().equals(selectionWebView.getChapterId())) {
				reloadCurrentPage();
			} else { // 否则重新开始分页任务
				pendingUrl = selectionWebView.getChapterId();
				selectionWebView.stopLoading();
				pendingRunnable = new UpdateViewTask(this);
				new PageRenderTask(selectionWebView).execute(getCurrentChapter());
			}
		}
	}

	/**
	 * 刷新当前笔记并显示页面
	 */
	public void reloadAndHide() {

		bookCallback.showReaderOverlay();
		refreshNote();

		postDelayed(new ClearSelectionTask(this), 100);

		showPageAfterDelay(500);
	}

	/**
	 * 上页 翻页
	 */
	public void previousPage() {

		// While a chapter change waits for the web view, further turns are ignored, so the same
		// change is never started twice.
		if (getCurrentChapter().waitingForWebView)
			return;

		int pageIndex = getCurrentChapter().getPageIndex();

		if (pageIndex > 0) {
			getCurrentChapter().setPageIndex(--pageIndex);
			// 滚动到指定页码
			selectionWebView.scrollToPage(pageIndex, null);
		} else {
			ChapterItem chapterItem = NoteItem.findPrevChapter(getCurrentChapter(), chapterLoader.getChapterList());

			if (chapterItem == null) {
				if (bookCallback != null) {
					bookCallback.showFirstPageToast();
				}
			} else {
				chapterChanging = true;
				getCurrentChapter().pendingPrevChapter = true;
				getCurrentChapter().waitingForWebView = true;
				// Percent 1.0 places the reader at the end of the previous chapter before it is
				// rendered.
				getCurrentChapter().setPercent(1.0f);
				getCurrentChapter().setChapterId(chapterItem.chapterId);
				bookCallback.showReaderOverlay();

				// 加载排版引擎
				pageView.pageManager.looper.renderPageWithBookmark(pageView.pageManager.getUpPage(), getCurrentChapter());
			}
		}
	}

	/**
	 * 下页翻页
	 */
	public void nextPage() {
		if (getCurrentChapter().waitingForWebView) {
			return;
		}

		int pageIndex = getCurrentChapter().getPageIndex();

		// With pageCount 10, indices 0 to 8 advance inside the chapter. On index 9 the next
		// chapter is looked up, and if there is none, onPageEnd is called.
		if (pageIndex < getCurrentChapter().getPageCount() - 1) {
			getCurrentChapter().setPageIndex(++pageIndex);
			// 滚动到指定页码
			selectionWebView.scrollToPage(pageIndex, null);
		} else {
			ChapterItem chapterItem = NoteItem.findNextChapter(getCurrentChapter(), chapterLoader.getChapterList());
			if (chapterItem == null) {
				if (bookCallback != null) {
					bookCallback.onPageEnd();
				}
			} else {
				chapterChanging = true;
				getCurrentChapter().waitingForWebView = true;

				// 强制定位到第1页
				getCurrentChapter().setPageIndex(0);
				getCurrentChapter().setChapterId(chapterItem.chapterId);

				bookCallback.showReaderOverlay();
				pageView.pageManager.looper.renderPageWithBookmark(pageView.pageManager.getUpPage(), getCurrentChapter());
			}
		}
	}

	/**
	 * 重新加载当前章节
	 */
	public void reopenCurrent() {
		bookCallback.showReaderOverlay();
		// With no open chapter, a stack trace is printed and loading continues with null.
		if (getCurrentChapter() == null) {
			try {
				throw new Exception();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		bookCallback.saveAutoRecord();
		pageView.loadBookmark(getCurrentChapter());
	}

	/**
	 * 模拟点击右下区域
	 */
	public void tapRightArea() {
		int width = getWidth();
		int height = getHeight();
		// Taps 20 px in from the bottom-right corner, e.g. (1060, 1900) on a 1080x1920 view.
		int x = width - 20;
		int y = height - 20;
		simulateTouch(x, y, pageView);
	}

	/**
	 * 模拟点击左上区域
	 */
	public void tapLeftArea() {
		simulateTouch(20, 20, pageView);
	}

	public String getStatusText() {

		return pageView.formatCurrentTime();
	}

	/**
	 * 删除当前笔记
	 */
	public void deleteCurrentNote() {

		if (noteId != null) {
			delNote(noteId);
		}
	}

	/**
	 * 刷新笔记
	 */
	public void refreshNote() {

		// 高亮
		if (noteId != null) {
			post(new MarkupColorRunnable(this));
		}
	}

	int threshold = 100;
	int counter = 0;
}
