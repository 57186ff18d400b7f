package cn.velvinor.webreader.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.reader.ReaderLog;
import cn.velvinor.webreader.reader.ReaderView;

import com.velvinor.reader.book706741.R;

import java.io.File;

/**
 * Reader for online and epub books shown in a web view. The book id comes from the extra
 * "webreader_bookid" or "bookid", the storage mode from "work_dir".
 */
public class WebReaderActivity extends IydBaseActivity {
	/** Last battery level in percent, kept by BatteryLevelReceiver. */
	public static int batteryLevel = 100;
	/** 0 day, 1 night. */
	private static int dayNightMode = 0;
	private static WebReaderActivity instance;

	public ReaderView readerView;
	public NoteItem currentBook;
	public int workMode;

	View menuView;
	View loadingView;
	View overlayView;
	View readerContainer;
	View rightHelpLayout;
	View selectionBar;

	WebReaderController controller;
	private boolean readerLoading;
	private PowerManager.WakeLock wakeLock;
	private final Handler lightHandler = new Handler();
	private final WeakActivityRunnable releaseTask = new WeakActivityRunnable(this);

	private final BroadcastReceiver batteryReceiver = new BatteryLevelReceiver(this);
	private final BroadcastReceiver endPageReceiver = new DelayedReceiver(this);
	private final BroadcastReceiver tocReceiver = new TocUpdateReceiver(this);

	public static int getDayNightMode() {
		return dayNightMode;
	}

	public static void setDayNightMode(int mode) {
		dayNightMode = mode;
	}

	public static int getThemeMode() {
		return dayNightMode;
	}

	/** Reloads the page of the reader that is open, if any. */
	public static void refreshReader() {
		if (instance != null && instance.readerView != null) {
			instance.readerView.reloadAndHide();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.webreader);
		readerView = (ReaderView) findViewById(R.id.reader);
		readerContainer = findViewById(R.id.reader_bg_layout);
		loadingView = findViewById(R.id.chapter_loading);
		overlayView = findViewById(R.id.loadingBgBottom);
		menuView = findViewById(R.id.LinearLayout_readermenu_0);
		rightHelpLayout = findViewById(R.id.help_layout_webreader_small);
		overlayView.setOnClickListener(new HideViewClickListener(this));
		rightHelpLayout.setOnClickListener(new ViewHideClickListener(this));
		menuView.setOnTouchListener(new ToolbarTouchListener(this));
		// The selection bar, shown by a long press on the text.
		selectionBar = findViewById(R.id.note_menu);
		findViewById(R.id.copy_button).setOnClickListener(new CopyKeywordsClickListener(this));
		findViewById(R.id.search_button).setOnClickListener(new KeywordSearchClickListener(this));
		findViewById(R.id.share_button).setOnClickListener(new SearchClickListener(this));
		findViewById(R.id.del_button).setOnClickListener(new ClearKeywordsClickListener(this));

		Intent intent = getIntent();
		workMode = intent.getIntExtra("work_dir", 0);
		String bookId = intent.getStringExtra("webreader_bookid");
		if (bookId == null) {
			bookId = intent.getStringExtra("bookid");
		}
		controller = new WebReaderController(this);
		String bookDir = workMode == 1 ? BookManager.getMemberEpubDir() : BookManager.getEpubDir();
		readerView.setCallbacks(controller, bookDir);
		readerView.setPageListener(new ToolbarVisibilityListener(this));
		// An epub file given as data is unpacked into the book's directory first.
		if (intent.getData() != null && intent.getData().getPath() != null
				&& !new File(ReaderView.resolvePath(bookId, bookDir) + "META-INF/container.xml").exists()) {
			FileUtils.unzip(intent.getData().getPath(), ReaderView.resolvePath(bookId, bookDir));
		}
		currentBook = new NoteItem();
		currentBook.setBookId(bookId);
		currentBook.setChapterId(intent.getStringExtra("chapterid"));
		currentBook.setPercent(intent.getFloatExtra("percent", 0f));
		readerLoading = true;
		// A bookmark or contents jump names its chapter; otherwise the saved record is opened.
		if (currentBook.getChapterId() != null) {
			readerView.openChapter(currentBook);
		} else {
			readerView.openBook(bookId);
		}

		registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		registerReceiver(endPageReceiver, new IntentFilter("iyd.broadcast.endpage"));
		registerReceiver(tocReceiver, new IntentFilter("iyd.broadcast.update.list"));
		fragmentCache.put(bookId, new DownloadStatusListener(this));
		setLightTimer(cn.velvinor.webreader.menu.ReaderSettingsMenu.getLightTimer());
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(batteryReceiver);
		unregisterReceiver(endPageReceiver);
		unregisterReceiver(tocReceiver);
		releaseWakeLock();
		if (instance == this) {
			instance = null;
		}
		super.onDestroy();
	}

	void logDebug(String message) {
		ReaderLog.log(message);
	}

	public boolean isReaderLoading() {
		return readerLoading;
	}

	/** Called by the controller once the pages are laid out again. */
	void onLayoutRefreshed() {
		readerLoading = false;
		loadingView.setVisibility(View.INVISIBLE);
	}

	public boolean isToolbarVisible() {
		return menuView.getVisibility() == View.VISIBLE;
	}

	void toggleMenu() {
		if (menuView.getVisibility() == View.VISIBLE) {
			menuView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.slide_left_out));
			menuView.setVisibility(View.GONE);
		} else {
			menuView.setVisibility(View.VISIBLE);
		}
	}

	void handleReaderTouch(MotionEvent event) {
		if (menuView.getVisibility() == View.VISIBLE) {
			menuView.dispatchTouchEvent(event);
		}
	}


	public void refreshLayout() {
		readerLoading = true;
		loadingView.setVisibility(View.VISIBLE);
		controller.refreshLayout();
	}


	public void applyBackgroundColor(int color) {
		cn.velvinor.app.ReadingJoyApp.sysInfo.putInt("bgColor", color);
		refreshLayout();
	}

	public void applyFontColor(int color) {
		cn.velvinor.app.ReadingJoyApp.sysInfo.putInt("TextFontColor", color);
		refreshLayout();
	}

	/** The zoom is saved by the font menu; the controller reads it on the next layout. */
	public void setTextZoom(float textZoom) {
		refreshLayout();
	}

	/** Nothing is selected: tells the user to select some text first. */
	void showConfirmDialog() {
		CustomToast.makeText("请先选择文字", Toast.LENGTH_SHORT).show();
	}

	/** Shares the selected text as a reading note. */
	void shareReadingNote() {
		Bundle args = new Bundle();
		args.putBoolean("isbookcity", false);
		args.putString("body", readerView.getKeywords());
		replaceFragment(ShareFragment.class, ShareFragment.class.getName(), true, args);
	}

	/**
	 * Keeps the screen lit: mode 0 leaves it to the system, 1 for five minutes, 2 for as long as
	 * the reader is open.
	 */
	public void setLightTimer(int mode) {
		releaseWakeLock();
		if (mode == 0) {
			return;
		}
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "WebReader");
		wakeLock.acquire();
		if (mode == 1) {
			lightHandler.postDelayed(releaseTask, 5 * 60 * 1000);
		}
	}

	void releaseWakeLock() {
		lightHandler.removeCallbacks(releaseTask);
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
		}
		wakeLock = null;
	}
}
