/*
 * Runs the app's main tabbed screen, wiring the TabBar and MainTabHost singletons to observe each
 * other and routing launch and new intents to a tab, a deferred second page, a book-info activity
 * or opening a book by id. onCreate picks mCurrentTab and may store mSecondPageArgs; the first
 * onResume attaches the tab bar at that tab, and onPostResume turns the stored arguments into a
 * web fragment. Startup also checks for app patches, stamps and starts a shelf book update, starts
 * push and subscription sync, and registers receivers. Pressing back twice within EXIT_INTERVAL
 * leads to confirmExit, which warns about active downloads or calls exitApp for cleanup. The
 * FileDialogCallback methods forward to the fragment tagged "file_selector" when it exists.
 */
package cn.velvinor.maintab.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.NotificationHelper;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookCityWebFragment;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.bookcity.LaunchPicManager;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.bookdownload.download.BookDownloader;
import cn.velvinor.cloud.CloudChapterInfo;
import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.cloud.networkChangedBroadcastReceiver;
import cn.velvinor.maintab.tabs.MainTabHost;
import cn.velvinor.maintab.tabs.TabBar;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.mgrcrop.MgrCrop;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.scan.FileDialogCallback;
import cn.velvinor.scan.FileListAdapter;
import cn.velvinor.scan.LocalScanFragment;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.service.book.SubscriptionTask;
import cn.velvinor.service.cache.DrawableCache;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.pushmgr.BriefData;
import cn.velvinor.service.pushmgr.PushService;
import cn.velvinor.service.pushmgr.PushTarget;
import cn.velvinor.service.pushmgr.SecondPageData;
import cn.velvinor.service.updatemgr.UpdateMgr;
import cn.velvinor.service.updatemgr.bean.Patch;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.subscription.SubscriptionInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.BookActionListener;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.member.MemberUtil;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfUtils;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webview.JsCallbackCache;

import com.velvinor.bookcity.bookinfo;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.readingjoy.downloadmanager.core.DownloadQueryBuilderAlt;
import com.miverel.sunshinereader.logo.logo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Static instance is set in onCreate, so other code can reach the latest created MainTab;
 * alertDialog holds the last dialog built by showAlert.
 */
public class MainTab extends IydBaseActivity implements FileDialogCallback {

	/**
	 * Created in init; cleanupOnExit and onDestroy cancel notification 101 through it inside try
	 * blocks, so a null helper there is absorbed.
	 */
	private NotificationHelper notificationHelper;

	/**
	 * Preference key holding the last time shelf book updates were requested, written in onCreate
	 * and syncShelfBookIds.
	 */
	public static String BOOK_UPDATE_KEY = "book_lasttime_update";

	/**
	 * Time of the last back press that showed the exit toast; zero until then, so the first press
	 * never exits.
	 */
	private long mBackPressedTimestamp = 0;

	private final int EXIT_INTERVAL = 4000;

	private BookListInfo mCoverCropBookListInfo;

	private Handler mHandler;

	/**
	 * False until the first onResume finishes, which limits tab host and tab bar setup to one run
	 * per activity instance.
	 */
	private boolean mHasResumed;

	/**
	 * Set in onSaveInstanceState and cleared in onResume; while set, back is treated as an exit
	 * attempt rather than a fragment back-stack pop.
	 */
	private boolean mIsInSave;

	/**
	 * Becomes true once the cache warning is shown, so later focus changes stop re-measuring the
	 * cache directory.
	 */
	private boolean mIsShowCacheWarning = false;

	private final int TAB_COUNT = 4;

	/**
	 * Tab index chosen in onCreate (or forced to 0 for an external book id or an unavailable
	 * BookManager) and passed to TabBar.attachTo on the first resume.
	 */
	private int mCurrentTab;
	private FrameLayout contentView;
	/**
	 * Eight hours in milliseconds: 8 * 3,600,000 = 28,800,000, which fits in an int.
	 */
	private final int SHOW_UPDATE_INTERVAL = 8 * 60 * 60 * 1000;
	/**
	 * Thirty-six hours: 3 * 24 * 3,600,000 = 259,200,000, halved to 129,600,000 ms; the product
	 * stays below the int limit, so no overflow.
	 */
	private final int SHOW_UPDATE_PATCH_INTERVAL = 3 * 24 * 60 * 60 * 1000 / 2;

	public static MainTab instance;

	public static Dialog alertDialog = null;

	/**
	 * Arguments for a second page taken from an intent; kept until onPostResume, then used once
	 * and cleared.
	 */
	private Bundle mSecondPageArgs;

	private CustomTabReceiver mCustomTabReceiver;

	private ComBinedBookShelfView.RefreshShelfReceiver mRefreshShelfReceiver;

	private RelativeLayout rootLayout = null;

	private networkChangedBroadcastReceiver mNetworkReceiver = null;

	/**
	 * Public so other code can show it; a back press dismisses it if it is showing.
	 */
	public LoadingDialog mLoadingDialog;

	public FileListAdapter fileListAdapter;

	/**
	 * Request codes matched in onActivityResult; only REQUEST_CODE_CROP_COVER leads to applying a
	 * cover.
	 */
	private final int REQUEST_CODE_CROP_IMAGE = 1021;

	private final int REQUEST_CODE_CROP_COVER = 102;

	/**
	 * Key events with a repeat count above zero for the menu key are consumed here, so holding
	 * menu reaches handlers only through its first event.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getRepeatCount() > 0 && event.getKeyCode() == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	public BroadcastReceiver mediaReceiver = new MediaMountReceiver(this);

	Handler callbackHandler = new BookUpdateCheckHandler(this);

	/**
	 * Marks the saved state before the framework saves it, so onKeyDown avoids popping fragments
	 * after that point.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		mIsInSave = true;
		super.onSaveInstanceState(outState);
	}

	/**
	 * Builds an OK-only dialog, keeps it in the static alertDialog and shows it; any exception
	 * from show() is dropped, so alertDialog can refer to a dialog that never appeared.
	 */
	public static void showAlert(Context context, String title, String msg) {
		alertDialog = new AlertDialog.Builder(context).setTitle(title).setMessage(msg + "\n")
				.setPositiveButton(context.getResources().getString(R.string.dlg_ok), new DismissDialogListener())
				.create();
		try {
			alertDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * Starts BookDownloadService with the book id, an optional chapter id (null means none chosen)
	 * and work_dir 1 or 0 from the user's subscription, then stores a DownloadStatusListener for
	 * the book in fragmentCache.
	 */
	private void startBookDownload(String bookId, String chapterId) {
		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookId);
		bundle.putString("chapterid", chapterId);
		bundle.putBoolean("getbookinfo", false);
		int subscribed = getSubscribedFlag();
		bundle.putInt("work_dir", subscribed);
		Intent _ServiceIntent = new Intent();
		_ServiceIntent.putExtras(bundle);
		_ServiceIntent.setClass(this, BookDownloadService.class);
		startService(_ServiceIntent);
		fragmentCache.put(bookId, new DownloadStatusListener(this, bookId, chapterId));
	}

	/**
	 * Returns 1 when the current user's stored subscription is marked subscribed, otherwise 0;
	 * this selects the member or normal storage in downloads and BookReader.
	 */
	final int getSubscribedFlag() {
		return SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed ? 1 : 0;
	}

	// 剩余天数（时间以秒计），已到期返回 -1
	final int getRemainingDays(SubscriptionInfo info) {
		// Example: endDate 1,000,000 and serverTimestamp 800,000 differ by 200,000 seconds, which
		// integer division by 86,400 cuts to 2 days; equal values give -1.
		return info.endDate <= info.serverTimestamp ? -1 : (int) ((info.endDate - info.serverTimestamp) / 86400L);
	}

	final void runOnMainThread(Runnable runnable) {
		runOnUiThread(runnable);
	}

	/**
	 * Measures the RSS cache directory; a failure while measuring is printed and the size stays 0,
	 * so no warning follows.
	 */
	private void checkCacheSize() {
		long cacheSize = 0;
		File iydCacheDir = new File(BookManager.rssCacheDir);
		try {
			cacheSize += cn.velvinor.ui.softwaresetting.FileUtils.getDirectorySize(iydCacheDir);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The "cacheprompt" limit is read in megabytes and compared in kilobytes: the default
		// "200" becomes 200 * 1024 = 204,800 KB, so 250 MB of cache (256,000 KB) triggers the
		// bottom warning.
		float availSize = cn.velvinor.ui.softwaresetting.FileUtils.toKilobytes(cacheSize);
		String image_size_limit = ReadingJoyApp.sysInfo.getString("cacheprompt", "200");
		try {
			// A limit that is not a number makes Integer.valueOf throw; the empty catch then skips
			// the warning and leaves mIsShowCacheWarning false.
			if (availSize > Integer.valueOf(image_size_limit) * 1024) {
				CacheClearView cacheClearView = new CacheClearView(this, this);
				cacheClearView.setTexts(getResources().getString(R.string.prompt),
						String.format(getResources().getString(R.string.no_enough_cache_prompt), image_size_limit));
				cacheClearView.showAtBottom(contentView, 0);
				mIsShowCacheWarning = true;
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Reached on the second quick back press, and chooses between a confirm dialog and exiting at
	 * once by checking two font downloads, a PDF plugin download, book downloads and the app
	 * update download.
	 */
	private void confirmExit() {
		String[] fontNames = new String[2];
		fontNames[0] = "方正兰亭黑";
		fontNames[1] = "方正新书宋";
		boolean isFontDownloading = false;
		// Each font name is the preference key for its download id; an id stored as 0 is queried
		// like any other and only rows with status 1 or 2 count as still downloading.
		for (int i = 0; i < fontNames.length; i++) {
			DownloadManager dm = new DownloadManager(getContentResolver(), getPackageName());
			Long downloadId = ReadingJoyApp.sysInfo.getLong(fontNames[i], 0);
			Cursor cursor = dm.query(new DownloadQueryBuilderAlt().setFilterById(downloadId));
			if (cursor != null) {
				if (cursor.moveToNext()) {
					int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
					if (status == 1 || status == 2) {
						isFontDownloading = true;
					}
				}
				cursor.close();
			}
		}

		// BookDownLoadUtil reports whether its download set is empty; any entry counts as a book
		// download in progress.
		boolean isbookDownLoading = !BookDownLoadUtil.isEmpty();
		String downloadId = "pdfdownLoadId";
		boolean isPdfDownLoading = false;
		Long id = ReadingJoyApp.sysInfo.getLong(downloadId, 0);
		DownloadManager dm = new DownloadManager(getContentResolver(), getPackageName());
		Cursor cursor = dm.query(new DownloadQueryBuilderAlt().setFilterById(id));
		if (cursor != null) {
			if (cursor.moveToNext()) {
				int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
				if (status == 1 || status == 2) {
					isPdfDownLoading = true;
				}
			}
			cursor.close();
		}
		// Book alone or PDF alone gets its own message, and any other active combination gets the
		// general message; for example, book and font together fall to the third branch.
		if (isbookDownLoading && !isPdfDownLoading && !isFontDownloading) {
			String dataString = "您有图书正在通知栏下载，确认退出？";
			showConfirmDialog(dataString);
			return;
		} else if (!isbookDownLoading && isPdfDownLoading && !isFontDownloading) {
			String dataString = "pdf插件正在通知栏下载，确认退出？";
			showConfirmDialog(dataString);
			return;
		} else if (isbookDownLoading || isPdfDownLoading || isFontDownloading) {
			String dataString = "您有文件正在通知栏下载，确认退出？";
			showConfirmDialog(dataString);
			return;
		} else if (UpdateMgr.getInstance(this).isDownloading()) {
			String dataString = "正在为您下载升级包，确认退出？";
			showConfirmDialog(dataString);
		} else {
			exitApp();
		}
	}

	/**
	 * Shows the confirm dialog with a fixed title over the decor view; the ShelfItemListener
	 * decides what confirming does.
	 */
	private void showConfirmDialog(String dataString) {
		String title = "温馨提示";
		ShelfItemListener listener = new ShelfItemListener(this, this, getWindow().getDecorView(), title, dataString,
				false, false, null);
		listener.show(0);
	}

	/**
	 * Same dialog pattern as showConfirmDialog, but uses MemberShelfItem, resource strings and
	 * rootLayout as the anchor.
	 */
	final void showMemberPrompt() {
		String title = getString(R.string.prompt_tip);
		String dataString = getString(R.string.exit_isOpen_member);
		MemberShelfItem listener = new MemberShelfItem(this, this, rootLayout, title, dataString, false, false, null);
		listener.show(0);
	}

	/*
	 * 是否今日提示过会员
	 */
	final boolean isPromptedToday() {
		// With no recorded time the stored value is 0, an epoch-day date that differs from today's
		// year, month or date, so the result is false.
		long loginTime = getSubscriptionPromptTime();
		long nowTime = System.currentTimeMillis();
		Date lastTime = new Date(loginTime);
		Date now = new Date(nowTime);
		Calendar lastTimecal = Calendar.getInstance();
		lastTimecal.setTime(lastTime);
		Calendar nowcal = Calendar.getInstance();
		nowcal.setTime(now);
		if (lastTimecal.get(Calendar.YEAR) == nowcal.get(Calendar.YEAR)
				&& lastTimecal.get(Calendar.MONTH) == nowcal.get(Calendar.MONTH)
				&& lastTimecal.get(Calendar.DATE) == nowcal.get(Calendar.DATE)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Must run after setContentView, because it looks up content_frame and hands it to MainTabHost
	 * along with the mutual observer links.
	 */
	private void init() {
		contentView = (FrameLayout) this.findViewById(R.id.content_frame);
		TabBar.getInstance().addObserver(MainTabHost.getInstance());
		MainTabHost.getInstance().addObserver(TabBar.getInstance());
		MainTabHost.getInstance().init(this, contentView);

		try {
			notificationHelper = new NotificationHelper();
			notificationHelper.showNotification();
		} catch (Exception e) {

		}

		// The network receiver is registered only here; cleanupOnExit and onDestroy unregister it.
		registerNetworkReceiver();

	}

	/**
	 * Stores the current time under the user's own key "<user>SubscriptionPrompt"; with no user
	 * logged in nothing is written, and isPromptedToday then reads the default 0.
	 */
	final void recordSubscriptionPrompt() {
		if((UserPrefs.getUSER() == null) ||(UserPrefs.getUSER().equals(""))){
			return;
		}
		long time = System.currentTimeMillis();
		ReadingJoyApp.sysInfo.putLong(UserPrefs.getUSER()+"SubscriptionPrompt", time);
	}

	private long getSubscriptionPromptTime() {
		return ReadingJoyApp.sysInfo.getLong(UserPrefs.getUSER() + "SubscriptionPrompt", 0L);
	}

	/**
	 * Handles an intent delivered to the running activity; TAG_TAB 1000 means no navigation, -1
	 * selects a second page, and any other value switches directly to that tab.
	 */
	private void handleIntent(Intent intent) {
		Bundle extras = intent.getExtras();

		if (extras == null) {
			return;
		}

		// The isNotify and isShowMember flags are applied before the tab check, so they still take
		// effect when TAG_TAB is absent.
		if (extras.getBoolean("isNotify", false)) {
			ReadingJoyApp.sysInfo.putInt("allChaperCount", 0);
		}
		
		boolean isShowMember = extras.getBoolean("isShowMember", false);
		if(isShowMember){
			UserPrefs.setShowMemberView(true);
		}

		int tag = extras.getInt("TAG_TAB", 1000);
		if (tag == 1000) {
			return;
		} else if (tag != -1) {
			popBackStack();
			TabBar.getInstance().selectTab(tag);
			if (tag == 0) {
				openBookById(extras.getString("bookid"));
			}
			mCurrentTab = tag;
			return;
		} else {
			// TAG_SECOND_PAGE 0 stores a URL for onPostResume, 1 starts the book-info activity at
			// once, and any other value just clears the back stack.
			int secondPageTag = extras.getInt("TAG_SECOND_PAGE", -1);
			switch (secondPageTag) {
			case 0:
				setSecondPageUrl(extras);
				break;
			case 1:
				openBookInfoPage(extras);
				break;
			default:
				popBackStack();
				break;
			}
		}
	}

	/**
	 * With a null name and flag 1 (POP_BACK_STACK_INCLUSIVE), this pops every back-stack entry.
	 */
	private void popBackStack() {
		getSupportFragmentManager().popBackStack(null, 1);
	}

	/**
	 * Picks the rank-1 book from the shelf and from the reading records, prefers the record when
	 * the shelf has none or the record's date is later, and runs SubscriptionTask on it with
	 * isRecord telling which source won.
	 */
	private void loadLatestBook() {
		BookListInfo latestBook = null;
		BookListInfo recordLatestBook = null;
		boolean isRecord = false;

		List<BookListInfo> list = BookShelfManager.getInstance(ReadingJoyApp.app).getShelfBooks();
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				BookListInfo bookListInfo = list.get(i);
				if (bookListInfo.rank == 1) {
					latestBook = bookListInfo;
					break;
				}
			}
		}

		List<BookListInfo> records = BookRecordManager.getInstance(ReadingJoyApp.app).getRecords();
		if (records != null) {
			for (int i = 0; i < records.size(); i++) {
				BookListInfo bookListInfo = records.get(i);
				if (bookListInfo.rank == 1) {
					recordLatestBook = bookListInfo;
					break;
				}
			}
		}

		// Example: shelf rank-1 date 100 and record rank-1 date 150 picks the record with isRecord
		// true; equal dates keep the shelf book.
		if (recordLatestBook != null) {
			if (latestBook == null || latestBook.date < recordLatestBook.date) {
				latestBook = recordLatestBook;
				isRecord = true;
			}
		}

		if (latestBook != null) {
			new SubscriptionTask(this, isRecord).execute(latestBook);
		}
	}

	/**
	 * Looks up the book in the member table (BookDao2) when the user is subscribed, otherwise in
	 * BookDao, and returns null when no row matches.
	 */
	public static BookInfo toBookInfo(Context context, String bookId) {
		BookListInfo bookListInfo = null;
		if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
			bookListInfo = new BookDao2().getBookByBookId(context, bookId, UserPrefs.getUSER());
		} else {
			bookListInfo = new BookDao().getBookByIdAndUser(context, bookId, UserPrefs.getUSER());
		}

		if (bookListInfo != null) {
			BookInfo bookInfo = new BookInfo();
			bookInfo.bookId = bookListInfo.bookId;
			bookInfo.name = bookListInfo.name;
			bookInfo.author = bookListInfo.author;
			bookInfo.bookTag = bookListInfo.bookStatus;
			bookInfo.state = bookListInfo.state;
			// The fee type comes from BookDownLoadUtil by id instead of the database row.
			bookInfo.feeType = BookDownLoadUtil.getFeeType(bookId);

			return bookInfo;
		}

		return null;
	}

	/**
	 * Only records the URL; the fragment is added in onPostResume, after the activity has resumed.
	 */
	private void setSecondPageUrl(Bundle bundle) {
		mSecondPageArgs = new Bundle();
		SecondPageData pageData = bundle.getParcelable("DATA_SECOND_PAGE");
		mSecondPageArgs.putString("url", pageData.getUrl());
	}

	/**
	 * Copies the page, book id, chapter-list URL and book name from the BriefData parcelable into
	 * extras for the book-info activity.
	 */
	private void openBookInfoPage(Bundle bundle) {
		BriefData briefData = bundle.getParcelable("DATA_SECOND_PAGE");
		Intent intent = new Intent();
		intent.setClass(this, com.velvinor.bookcity.bookinfo.class);
		Bundle extras = new Bundle();
		extras.putString("url", briefData.getUrl());
		extras.putString("bookid", briefData.getBookId());
		extras.putString("catalogueUrl", briefData.getChapterListUrl());
		extras.putString("bookname", briefData.getBookName());
		intent.putExtras(extras);
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivity(intent);
	}


	private void startPush() {
		PushService.startPushService(this);
	}

	private void registerNetworkReceiver() {
		mNetworkReceiver = new networkChangedBroadcastReceiver();
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mNetworkReceiver, mFilter);
	}

	/**
	 * Listens for mount, unmount, removal and eject of file-scheme storage; without the "file"
	 * data scheme these broadcasts would not match.
	 */
	private void registerMediaReceiver() {
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
		intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
		intentFilter.addDataScheme("file");
		// Called from every onStart; a registration failure is printed rather than stopping the
		// start.
		try {
			registerReceiver(mediaReceiver, intentFilter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs before the app exits: removes tracked book downloads, cancels the update, disables book
	 * actions and the notification, stops cloud sync, then unregisters receivers and releases the
	 * shelf presenter.
	 */
	private void cleanupOnExit() {
		DownloadManager manager = new DownloadManager(getContentResolver(), getPackageName());
		for (Iterator iterator = BookDownloader.downloadIds.iterator(); iterator.hasNext();) {
			Long downloadId = (Long) iterator.next();
			manager.remove(downloadId);
		}

		UpdateMgr.getInstance(this).cancelUpdate();

		BookActionListener.actionEnabled = false;

		// The launcher shortcut is requested on the first exit only, because the option defaults
		// to true and is switched off right after.
		if (ReadingJoyApp.sysInfo.getBoolean("OptionShowAddShortcut", true)) {
			addShortcut(Boolean.valueOf(false));
			ReadingJoyApp.sysInfo.putBoolean("OptionShowAddShortcut", false);
		}

		try {
			notificationHelper.cancelNotification(101);
		} catch (Exception e) {

		}

		CloudSyncManager.stopSync();

		// The cleanup runnable is posted rather than run, so it executes after this method returns
		// on the main thread.
		if (mHandler != null) {
			mHandler.post(new ExitCleanupRunnable(this));
		}

		CloudSettingsManager settingsManager = new CloudSettingsManager(this);
		boolean isWifiUpdateOnly = settingsManager.isWifiUpdateOnly();
		// Wi-Fi-only app updates are closed only when that setting is on and an update manager
		// exists.
		if (isWifiUpdateOnly && ReadingJoyApp.getUpdateMgr() != null) {
			ReadingJoyApp.getUpdateMgr().closeUpdateAppWifi();
		}

		// Exceptions are ignored here; onDestroy unregisters the same receivers again under its
		// own try block.
		try {
			if (mNetworkReceiver != null) {
				unregisterReceiver(mNetworkReceiver);
			}
			unregisterReceiver(mediaReceiver);
			if (BookShelfView.current != null) {
				if (BookShelfView.current.shelfPresenter != null) {
					BookShelfView.current.shelfPresenter.release();
				}
			}
		} catch (Exception e) {

		}

		for (Iterator iterator = BookDownloader.downloadIds.iterator(); iterator.hasNext();) {
			manager.remove((Long) iterator.next());
		}

		MemberUtil.clearDownloadIds(this);
		ShelfUtils.clearDownloadIds(this);
		BookDownLoadUtil.cancelAllNotifications();
	}

	/**
	 * Cleans up at once and ends the app 400 ms later through ExitAppTask; with no handler only
	 * the cleanup runs.
	 */
	public void exitApp() {
		cleanupOnExit();

		if (mHandler != null) {
			mHandler.postDelayed(new ExitAppTask(this), 400L);
		}

	}

	/**
	 * The shelf lists books newest date first, so a book moves to the top with the current time
	 * as its date, in the member store or the normal one, and the shelf reloads.
	 */
	public void moveBookToTop(BookListInfo book, boolean member) {
		String now = "" + System.currentTimeMillis();
		if (member) {
			new BookDao2().updateDate(this, now, book.bookId, UserPrefs.getUSER());
		} else {
			new BookDao().updateBookDate(this, now, book.bookId, UserPrefs.getUSER());
		}
		ShelfUtils.notifyShelfRefresh(this, true);
	}

	/**
	 * Remembers the book so applyCover can update it when the crop result arrives with
	 * REQUEST_CODE_CROP_COVER.
	 */
	public void startCoverCrop(BookListInfo bookListInfo, boolean flag) {
		mCoverCropBookListInfo = bookListInfo;
		// The output name is the URL hash followed by the current millis; a name without '/' gives
		// lastIndexOf -1, so substring(0) keeps all of it.
		String filename = FileUtils.getMD5String(mCoverCropBookListInfo.url) + System.currentTimeMillis();
		MgrCrop.startCropForMember(this, REQUEST_CODE_CROP_COVER,
				(new StringBuilder()).append(BookManager.coverCacheDir)
						.append(filename.substring(filename.lastIndexOf("/") + 1)).toString(), null, flag);
	}

	/**
	 * Stamps BOOK_UPDATE_KEY even when no user is logged in, but only posts the update request
	 * when a user exists.
	 */
	public void syncShelfBookIds() {
		ReadingJoyApp.sysInfo.putLong(BOOK_UPDATE_KEY, System.currentTimeMillis());
		if (!TextUtils.isEmpty(UserPrefs.getUSER())) {
			List<String> ids = new ArrayList<String>();
			BookDao dao = new BookDao();
			BookDao2 dao2 = new BookDao2();
			List<String> bookIds = dao.getBookIds(ReadingJoyApp.app, UserPrefs.getUSER());
			// Ids from both tables are merged without removing duplicates; blank ids are filtered
			// only from the member table list.
			if ((bookIds != null) && (bookIds.size() != 0)) {
				ids.addAll(bookIds);
			}
			List<String> bookIds2 = dao2.getBookIds(ReadingJoyApp.app, UserPrefs.getUSER());
			if ((bookIds2 != null) && (bookIds2.size() != 0)) {
				for (Iterator iterator = bookIds2.iterator(); iterator.hasNext();) {
					String id = (String) iterator.next();
					if (!TextUtils.isEmpty(id))
						ids.add(id);
				}
			}

			// BookUpdateHandler receives the server reply; the integer argument is passed through
			// to postChecked unchanged.
			HttpRequester requester = new HttpRequester(this, new BookUpdateHandler(this));
			requester.postChecked("http://z.bookapp.example/mobile/serverx/android/5.8",
					BookApiUtils.buildQueryParams(ids), 5440);
		}
	}

	/**
	 * Sends the launcher install-shortcut broadcast for the logo activity with the app name and
	 * icon; duplicate=false asks the launcher not to add a second copy.
	 */
	public void addShortcut(Boolean duplicate) {
		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcutIntent.putExtra("android.intent.extra.shortcut.NAME", getString(R.string.app_name));
		shortcutIntent.putExtra("duplicate", duplicate);
		Intent _Intent = new Intent("android.intent.action.MAIN");
		_Intent.addCategory("android.intent.category.LAUNCHER");
		_Intent.setComponent(new ComponentName(getPackageName(), logo.class.getName()));
		shortcutIntent.putExtra("android.intent.extra.shortcut.INTENT", _Intent);
		shortcutIntent.putExtra("android.intent.extra.shortcut.ICON_RESOURCE",
				android.content.Intent.ShortcutIconResource.fromContext(this, R.drawable.main_logo));
		sendBroadcast(shortcutIntent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 with success shows the returned "msg" extra as a toast.
		if ((resultCode == RESULT_OK) && (requestCode == 1)) {
			CustomToast.makeText((new StringBuilder()).append(data.getExtras().getString("msg")).toString(), Toast.LENGTH_SHORT).show();
		} else if (requestCode == 10664) {
			JsCallbackCache.getInstance().setRefreshFlag("http://s.bookapp.example/mobile/reader/bs/userInfo", true);
		} else if ((resultCode == RESULT_OK) && (requestCode == REQUEST_CODE_CROP_COVER) && (data != null)) {
			String outPath = data.getStringExtra("outPath");
			boolean isMemberCover = data.getBooleanExtra("isMember", false);
			File f = new File(outPath);
			if (f.exists()) {
				applyCover(outPath, isMemberCover);
			}
		} else if ((resultCode == RESULT_OK) && (requestCode == REQUEST_CODE_CROP_IMAGE) && (data != null)) {
			String outPath = data.getStringExtra("outPath");
			File f = new File(outPath);
			if (f.exists()) {
			}
		} else if ((resultCode == RESULT_OK) && (requestCode == 32)) {

			Bundle bundle = data.getExtras();
			String scanResult = bundle.getString("result");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The static instance is set before super.onCreate, so it is already available while the
		// base class initialises.
		instance = this;
		super.onCreate(savedInstanceState);
		mHasResumed = false;

		ReadingJoyApp.sysInfo.putBoolean("first_clouded", true);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		Bundle extras = getIntent().getExtras();
		mHandler = new Handler();
		// Reuses the tab host's current index when it has one; -1 (none) falls back to tab 1.
		int tag = MainTabHost.getInstance().getCurrentIndex();
		if (tag == -1) {
			tag = 1;
		}
		if (extras == null) {
			mCurrentTab = tag;
		} else {
			if (extras.getBoolean("isNotify", false)) {
				ReadingJoyApp.sysInfo.putInt("allChaperCount", 0);
			}
			
			boolean isShowMember = extras.getBoolean("isShowMember", false);
			if(isShowMember){
				UserPrefs.setShowMemberView(true);
			}

			// Unlike handleIntent, a TAG_TAB other than PushTarget.NONE only chooses the starting
			// tab, and the second-page tag is read whenever TAG_TAB is present.
			int tabTag = extras.getInt("TAG_TAB", 1000);
			if (tabTag != 1000) {
				if (tabTag != PushTarget.NONE.getValue()) {
					tag = tabTag;
				}
				int secondPageTag = extras.getInt("TAG_SECOND_PAGE", -1);
				switch (secondPageTag) {
				case 0:
					setSecondPageUrl(extras);
					break;
				case 1:
					openBookInfoPage(extras);
					break;
				}
			}
			mCurrentTab = tag;
		}

		String bookid = null;
		int openType = 0;

		// With no extras the getString call throws, and the catch leaves bookid null.
		try {
			bookid = extras.getString("bookid");

			if (bookid != null && !bookid.equals("")) {
				mCurrentTab = 0;

				// A book id forces tab 0; the open type read here decides later whether the book
				// is opened now or only recorded.
				openType = extras.getInt(logo.outBookFromKey);

				// 标识书籍由外部调起
				if (openType == 1) {
					ReadingJoyApp.sysInfo.putString("external_book_id", bookid);
				}
			}
		} catch (Exception ex) {
			bookid = null;
		}

		// Without a book to open, a reader interruption flag reopens the latest book and is
		// cleared first, so it triggers only once.
		if ((bookid == null || bookid.equals("")) && UserPrefs.isInterruptedInReader()) {
			UserPrefs.setInterruptedInReader(false);
			loadLatestBook();
		}

		setContentView(R.layout.maintab);

		rootLayout = (RelativeLayout) findViewById(R.id.main_layout);
		
		// The update check, book update stamp and BookUpdateThread run only when BookManager is
		// available.
		if(BookManager.isAvailable()) {
			checkForUpdate();

			ReadingJoyApp.sysInfo.putLong(BOOK_UPDATE_KEY, System.currentTimeMillis());

			new BookUpdateThread(this).start();
		}
		
		init();

		// Externally launched books (open type 1) are only recorded in "external_book_id" and not
		// opened here; other ids go through openBookById.
		if (openType != 1) {
			openBookById(bookid);
		}

		startPush();
		LaunchPicManager.scheduleFetch();

		importLastReadDb();

		// Both receivers are registered once per instance because each register method checks for
		// an existing receiver.
		registerCustomTabReceiver(this);
		registerRefreshShelfReceiver(this);

		// 设置订阅同步的任务
		if ((null != UserPrefs.getUSER()) && (!UserPrefs.getUSER().equals(""))) {
			// Subscription sync starts only for a logged-in user; its results arrive in
			// callbackHandler.
			SubscriptionManager manager = new SubscriptionManager(this, UserPrefs.getUSER());
			manager.start2(callbackHandler);
		}
	}

	
	/**
	 * Adds the second page once after resume, then clears the arguments so a later resume does not
	 * add it again.
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();

		// 加载二级页
		if (mSecondPageArgs != null) {
			replaceFragment(BookCityWebFragment.class, "fragment_simplecommon", true, mSecondPageArgs);

			mSecondPageArgs = null;
		}
	}

	/**
	 * Unregistering a receiver that cleanupOnExit already removed throws; the try block absorbs
	 * that and keeps the notification cancel below running.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			if (mNetworkReceiver != null) {
				unregisterReceiver(mNetworkReceiver);
			}
			if (mediaReceiver != null) {
				unregisterReceiver(mediaReceiver);
			}
			unregisterCustomTabReceiver(this);
			unregisterRefreshShelfReceiver(this);
		} catch (Exception e) {

		}

		try {
			notificationHelper.cancelNotification(101);
		} catch (Exception e) {

		}
	}

	/**
	 * Forwards the sort choice to the file selector fragment; nothing happens when it is not
	 * attached.
	 */
	public void onSortSelected(int item) {
		
		Fragment fragment = findFragmentByTag("file_selector");
		if (fragment != null) {
			((LocalScanFragment) fragment).onSortSelected(item);
		}
	}

	/**
	 * Uses commitAllowingStateLoss so removal still works after onSaveInstanceState instead of
	 * throwing.
	 */
	public void removeFragment(String tag) {
		FragmentManager fm = getSupportFragmentManager();
		if (fm != null) {
			Fragment fragment = fm.findFragmentByTag(tag);
			if (fragment != null) {
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(fragment);
				ft.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Back first dismisses a showing loading dialog, then either lets the fragment back stack
	 * handle the press or runs the exit sequence.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((mLoadingDialog != null) && mLoadingDialog.isShowing()) {
				mLoadingDialog.dismiss();
			}

			// backstack有内容且未处于保存状态时交给系统处理
			if (getSupportFragmentManager().getBackStackEntryCount() > 0 && !mIsInSave) {
				return super.onKeyDown(keyCode, event);
			} else {
				// maintab退出相关逻辑
				long now = System.currentTimeMillis();
				// Example: a press at 10,000 ms after one at 7,500 ms is 2,500 ms apart, within
				// 4,000, so confirmExit runs; a press at 12,000 ms only shows the toast again and
				// restarts the window.
				if ((now - mBackPressedTimestamp) <= EXIT_INTERVAL) {
					confirmExit();
				} else {
					mBackPressedTimestamp = now;
					CustomToast.makeTextFromRes(R.string.exit_prompt, Toast.LENGTH_SHORT).show();
				}
				return true;
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Holds an intent whose handling threw in onNewIntent; onStart handles it again and then
	 * clears it.
	 */
	private Intent pendingIntent;

	/**
	 * Resets single sign-on and logs in again with the stored user before routing the new intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		try {
			ReadingJoyApp.clearSsoAuth();
			ReadingJoyApp.loginWithUser();
			handleIntent(intent);
		} catch (Exception e) {
			pendingIntent = intent;
		}

		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Cleared before super.onResume so back presses may pop fragments again once the activity
		// is active.
		mIsInSave = false;
		super.onResume();

		// First-resume setup binds the host to the content frame and places the tab bar at
		// mCurrentTab, forcing tab 0 when BookManager is unavailable.
		if (!mHasResumed) {
			contentView = (FrameLayout) this.findViewById(R.id.content_frame);
			MainTabHost.getInstance().init(this, contentView);

			if (!BookManager.isAvailable()) {
				mCurrentTab = 0;
			}

			// 设置是否展示书架页恢复阅读的标识
			if (mCurrentTab == 1) {
				// The recent-reading title flag is true only when the bar starts on tab 1.
				ReadingJoyApp.sysInfo.putBoolean("display_recent_title", true);
			} else {
				ReadingJoyApp.sysInfo.putBoolean("display_recent_title", false);
			}

			TabBar.getInstance().attachTo(this, mCurrentTab);
		}

		// Clearing both observer lists before re-adding keeps exactly one link each way on every
		// resume instead of piling up registrations.
		TabBar.getInstance().deleteObservers();
		MainTabHost.getInstance().deleteObservers();

		TabBar.getInstance().addObserver(MainTabHost.getInstance());
		MainTabHost.getInstance().addObserver(TabBar.getInstance());

		TabBar.getInstance().refresh(this);

		// Tells the current tab's view that the activity resumed, on the first and every later
		// resume.
		MainTabHost.getInstance().getCurrentTabView().onResume();

		mHasResumed = true;
	}

	@Override
	protected void onStart() {
		super.onStart();

		registerMediaReceiver();

		// A retried intent is handled after the media receiver is registered.
		if (pendingIntent != null) {
			handleIntent(pendingIntent);
			pendingIntent = null;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Re-measures the cache on every focus change until a warning has been shown once.
		if (!mIsShowCacheWarning) {
			checkCacheSize();
		}
	}

	/**
	 * The null check makes registration happen at most once; unregisterCustomTabReceiver resets
	 * the field so it can be registered again.
	 */
	private void registerCustomTabReceiver(Context context) {
		if (mCustomTabReceiver == null) {
			mCustomTabReceiver = new CustomTabReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction("custom_tab");
			context.registerReceiver(mCustomTabReceiver, filter);
		}
	}

	private void unregisterCustomTabReceiver(Context context) {
		if (mCustomTabReceiver != null) {
			context.unregisterReceiver(mCustomTabReceiver);
			mCustomTabReceiver = null;
		}
	}

	/**
	 * Registers the shelf refresh receiver for "com.readingjoy.refresh_shelf" once, with the same
	 * null-check pattern as the custom tab receiver.
	 */
	private void registerRefreshShelfReceiver(Context context) {
		if (mRefreshShelfReceiver == null) {
			mRefreshShelfReceiver = new ComBinedBookShelfView.RefreshShelfReceiver();
			IntentFilter filter = new IntentFilter("com.readingjoy.refresh_shelf");
			context.registerReceiver(mRefreshShelfReceiver, filter);
		}
	}

	private void unregisterRefreshShelfReceiver(Context context) {
		if (mRefreshShelfReceiver != null) {
			context.unregisterReceiver(mRefreshShelfReceiver);
			mRefreshShelfReceiver = null;
		}
	}

	/**
	 * Reads the book when its cloud chapter file is already local; otherwise starts a download,
	 * from no chosen chapter or from the cloud chapter, and shows a toast when the chapter has no
	 * id.
	 */
	private void openBookById(String bookId) {
		if (null == bookId) {
			return;
		}

		CloudChapterInfo chapter = null;
		String chapterId = null;

		BookInfo bookInfo = toBookInfo(this, bookId);

		// A book missing from both tables, or one tagged "favor", is downloaded with no chapter
		// id.
		if (bookInfo == null) {
			startBookDownload(bookId, chapterId);

			return;
		}

		if ("favor".equals(bookInfo.bookTag)) {
			startBookDownload(bookId, chapterId);
			return;
		}

		chapter = CloudUtils.findChapter(bookId, this);
		if (null == chapter) {
			startBookDownload(bookId, chapterId);
		} else {
			// The local chapter file decides between reading now with BookReader and downloading
			// that chapter.
			if (CloudUtils.fileExists(bookId, chapter.chapterId)) {
				BookReader reader = new BookReader(this, getSubscribedFlag());
				reader.readBook(bookId, null);
			} else if (null != chapter.chapterId) {
				startBookDownload(bookId, chapter.chapterId);
			} else {
				CustomToast.makeText(this, R.string.book_cannot_download, Toast.LENGTH_LONG).show();
			}
		}
	}

	private void importLastReadDb() {
		ImportLastReadDbThread importThread = new ImportLastReadDbThread(this);
		importThread.start();
	}

	/**
	 * Compares the stored patch build with the installed version code; a forced patch always
	 * starts the update and an optional one must pass both time checks.
	 */
	private void checkForUpdate() {
		// 检测应用升级
		UpdateMgr updateMgr = UpdateMgr.getInstance(MainTab.this);
		String curverName = DeviceInfo.getVersionName(MainTab.this);
		int curverCode = DeviceInfo.getVersionCode(MainTab.this);

		UpdateMgrCallbackImpl updatecb = new UpdateMgrCallbackImpl(this);

		Patch patch = updateMgr.getPatch(MainTab.this);
		if (patch != null && curverCode < patch.getBuild()) {
			if ("force".equalsIgnoreCase(patch.getCmd())) {
				updateMgr.updateApp(4, false, curverName, curverCode,
						BookManager.updateCacheDir, updatecb);
			} else if ("optional".equalsIgnoreCase(patch.getCmd())) {
				// 8小时更新提示一次
				boolean needShowUpdateOptional = (System.currentTimeMillis() - updateMgr.getUpdateAlertTime()) > SHOW_UPDATE_INTERVAL;
				// 更新提示必须在36小时内有效
				boolean isInPatchWindows = (System.currentTimeMillis() - patch.getCheckTime()) < SHOW_UPDATE_PATCH_INTERVAL;

				// Example: last alert 9 hours ago and patch checked 20 hours ago gives true and
				// true, so the update shows; a patch checked 40 hours ago fails the 36-hour
				// window.
				if (needShowUpdateOptional && isInPatchWindows) {
					updateMgr.updateApp(4, false, curverName,
							curverCode, BookManager.updateCacheDir, updatecb);
				}
			}
		}
	}
	
	/**
	 * The FileDialogCallback methods forward to the "file_selector" fragment, returning false or
	 * null when it is missing.
	 */
	@Override
	public void onDismissed() {
		Fragment fragment = findFragmentByTag("file_selector");
		if (fragment != null) {
			((LocalScanFragment) fragment).onDismissed();
		}
	}

	@Override
	public boolean isSelectionMode() {
		Fragment fragment = findFragmentByTag("file_selector");
		if (fragment != null) {
			return ((LocalScanFragment) fragment).isSelectionMode();
		}
		return false;
	}

	@Override
	public String getSelectorTitle() {
		Fragment fragment = findFragmentByTag("file_selector");
		if (fragment != null) {
			return ((LocalScanFragment) fragment).getSelectorTitle();
		}
		return null;
	}

	@Override
	public String getCurrentPath() {
		Fragment fragment = findFragmentByTag("file_selector");
		if (fragment != null) {
			return ((LocalScanFragment) fragment).getCurrentPath();
		}
		return null;
	}

	/**
	 * Needs the book saved by startCoverCrop; without it, or without its url, nothing changes.
	 */
	private void applyCover(String coverPath, boolean isMember) {
		if (mCoverCropBookListInfo == null || mCoverCropBookListInfo.url == null) {
			return;
		}
		if (isMember) {
			// The database icon is updated only while tab 0 is current, but the cached drawable is
			// dropped and the shelf refreshed in every case.
			if (MainTabHost.getInstance().getCurrentIndex() == 0) {
				new BookDao2().updateIcon(this, coverPath, mCoverCropBookListInfo.bookId, UserPrefs.getUSER());
				BookRecordManager.getInstance(this).saveUserRecord(mCoverCropBookListInfo.bookId);
			}
			DrawableCache.removeDrawable(coverPath);
			ShelfUtils.notifyShelfRefresh(this, true);
		} else {
			if (MainTabHost.getInstance().getCurrentIndex() == 0) {
				new BookDao().updateBookIcon(this, coverPath, mCoverCropBookListInfo.bookId, UserPrefs.getUSER());
				BookShelfManager.getInstance(this).addBookById(mCoverCropBookListInfo.bookId);
			}
			DrawableCache.removeDrawable(coverPath);
			ShelfUtils.notifyShelfRefresh(this, true);
		}
	}
}
