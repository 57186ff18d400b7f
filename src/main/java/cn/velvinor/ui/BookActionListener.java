package cn.velvinor.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.cloud.CloudChapterInfo;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.provider.book.BookUpdateDao;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.tabview.share.DownloadBuilder;
import cn.velvinor.ui.shelf.ShelfUtils;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.File;
import java.util.HashMap;

/**
 * Opens the books of the shelf, downloading them first when their file is missing, and follows
 * the downloads it started.
 */
public class BookActionListener {
	private static final String TAG = "BookActionListener";

	/** Turned off when the app exits. */
	public static boolean actionEnabled = true;
	/** Set while the open book is a PDF. */
	public static boolean pdfMode = false;

	Context mContext;
	BookShelfView shelfView;
	BookmarkHelper bookmarkHelper;
	/** The book last clicked; the options popup acts on it. */
	BookListInfo currentBook;
	String currentBookId;
	DownloadManager mDownloadManager;
	DownloadBuilder downloadUtil;
	final Handler messageHandler = new ToastMessageHandler(this);
	/** Told (what 999, the book id) when a book download has been unpacked onto the shelf. */
	final Handler handler = new ProgressHandler(this);
	private final Handler uiHandler = new Handler();
	private final HashMap pendingDownloads = new HashMap();
	private final DownloadBookReceiver downloadReceiver = new DownloadBookReceiver(this);

	public BookActionListener(Context context, BookmarkHelper bookmarkHelper) {
		this(context, null, bookmarkHelper);
	}

	public BookActionListener(Context context, BookShelfView shelfView, BookmarkHelper bookmarkHelper) {
		this.mContext = context;
		this.shelfView = shelfView;
		this.bookmarkHelper = bookmarkHelper;
		mDownloadManager = new DownloadManager(context.getContentResolver(), context.getPackageName());
		downloadUtil = new DownloadBuilder(mDownloadManager);
		mDownloadManager.addListener(context, new DownloadChangeListener(this));
		context.registerReceiver(downloadReceiver, new IntentFilter("android.intent.action.DOWNLOAD_BOOK"));
	}

	public void release() {
		try {
			mContext.unregisterReceiver(downloadReceiver);
		} catch (IllegalArgumentException e) {
			// already unregistered
		}
		bookmarkHelper.release();
	}

	/** 1 (member folder) for a subscribed member, 0 otherwise. */
	static int getWorkDir() {
		return SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed ? 1 : 0;
	}

	static void log(String msg) {
		Log.d(TAG, msg);
	}

	final void runOnUi(Runnable task) {
		uiHandler.post(task);
	}

	final String getDownloadPath(String bookId) {
		return BookManager.downloadDir + bookId + "/";
	}

	final String getBookPath(String bookId) {
		return BookManager.getBookDir(bookId);
	}

	final String getUnzipPath(String bookId) {
		return BookManager.getEpubDir() + bookId + "/";
	}

	final void deleteFiles(File file) {
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children != null) {
				for (File child : children) {
					deleteFiles(child);
				}
			}
		}
		file.delete();
	}

	/** Marks the book as downloading (or not) and redraws the shelf; 100 means done. */
	final void updateBookProgress(String bookId, int progress, boolean downloading) {
		if (bookId == null) {
			return;
		}
		BookDownLoadUtil.putBoolValue(bookId, downloading);
		ShelfUtils.notifyShelfRefresh(mContext, progress == 100);
	}

	/** A download of the service changed state: the shelf shows it. */
	final void onDownloadStatus(Context context) {
		ShelfUtils.notifyShelfRefresh(context, false);
	}

	/** Puts a book found in the database on the shelf. */
	public void handleBook(BookListInfo book) {
		bookmarkHelper.addBookmark(book.bookId);
		ShelfUtils.notifyShelfRefresh(mContext, true);
	}

	/**
	 * Books still downloading only show a toast. A missing file is downloaded (from the last read
	 * chapter when the cloud knows one); a book with an update offers the options popup; anything
	 * else opens.
	 */
	public void openBook(BookListInfo book) {
		if (book == null) {
			return;
		}
		currentBook = book;
		currentBookId = book.bookId;
		if (book.url == null || book.url.equals("")) {
			showToast(mContext.getString(R.string.book_locn_unknown));
			return;
		}
		if (BookDownLoadUtil.getBoolValue(book.bookId)) {
			showToast(String.format(mContext.getString(R.string.bookshelf_book_down_laoding), book.name));
			return;
		}
		if (!new File(book.url).exists()) {
			CloudChapterInfo chapterInfo = CloudUtils.findChapter(book.bookId, mContext);
			if (chapterInfo == null) {
				loadNewBook(book.bookId);
				return;
			}
			if (!CloudUtils.fileExists(book.bookId, chapterInfo.chapterId)) {
				if (chapterInfo.chapterId == null) {
					CustomToast.makeTextFromRes(R.string.open_last_read_chapter_but_not_support, Toast.LENGTH_LONG).show();
					return;
				}
				downloadBook(book.bookId, chapterInfo.chapterId);
				return;
			}
		}
		if (BookUpdateDao.getInstance().hasBook(book.bookId)) {
			showOptionsPopup();
		} else {
			startReading(book);
		}
	}

	/** Opens the file by its kind: PDF, EPUB, or the text reader. */
	private void startReading(BookListInfo book) {
		String url = book.url;
		String lower = url.toLowerCase();
		Intent intent;
		pdfMode = lower.endsWith(".pdf");
		if (pdfMode) {
			intent = new Intent(mContext, MuPDFActivity.class);
		} else if (lower.endsWith(".epub")) {
			intent = new Intent(mContext, WebReaderActivity.class);
			intent.putExtra("webreader_bookid", book.bookId);
			intent.putExtra("work_dir", 0);
		} else if (!lower.endsWith(".txt") && !lower.endsWith(".umd") && !lower.endsWith(".iyd")
				&& !new File(url).isDirectory()) {
			runOnUi(new FormatErrorToast(this));
			return;
		} else {
			intent = new Intent(mContext, ReaderActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putString("bookname", book.name);
			bundle.putString("origin", "interior");
			bundle.putInt("work_dir", 0);
			bundle.putString("bookId", book.bookId);
			intent.putExtras(bundle);
		}
		if (book.bookId != null && !book.bookId.equals("")) {
			bookmarkHelper.addBookmarkFlagged(book.bookId);
		}
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		mContext.startActivity(intent);
		ShelfUtils.notifyShelfRefresh(mContext, true);
	}

	/** Downloads a whole book that has no file yet. */
	final void loadNewBook(String bookId) {
		downloadBook(bookId, null);
	}

	/** Downloads the chapters a serialized book gained since it was saved. */
	final void loadSerializedBook(String bookId) {
		continueDownload(bookId);
	}

	/** Downloads the update of the current book from its last downloaded chapter. */
	final void refreshBook() {
		continueDownload(currentBook.bookId);
	}

	private void downloadBook(String bookId, String chapterId) {
		if (bookId == null || bookId.equals("") || pendingDownloads.containsKey(bookId)) {
			return;
		}
		pendingDownloads.put(bookId, chapterId);
		((IydBaseActivity) mContext).showProgressDialog(bookId);
		((IydBaseActivity) mContext).fragmentCache.put(bookId,
				new BookPackageDownloadCallback(this, bookId, pendingDownloads, chapterId));
		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookId);
		bundle.putString("packorder", "0");
		bundle.putString("chapterid", chapterId);
		bundle.putBoolean("getbookinfo", true);
		bundle.putBoolean("bookmark", true);
		bundle.putInt("work_dir", getWorkDir());
		Intent intent = new Intent(mContext, BookDownloadService.class);
		intent.putExtras(bundle);
		mContext.startService(intent);
	}

	private void continueDownload(String bookId) {
		if (bookId == null || bookId.equals("")) {
			return;
		}
		BookReader reader = new BookReader(mContext, getWorkDir());
		String chapterId = reader.isEpubBook(bookId) ? reader.getLastChapterId(bookId)
				: reader.getLastDownloadedChapterId(bookId);
		((IydBaseActivity) mContext).showProgressDialog(bookId);
		((IydBaseActivity) mContext).fragmentCache.put(bookId,
				new BookChapterDownloadCallback(this, bookId, chapterId));
		Bundle bundle = new Bundle();
		bundle.putString("bookid", bookId);
		bundle.putString("packorder", "0");
		bundle.putBoolean("getbookinfo", true);
		bundle.putInt("work_dir", getWorkDir());
		bundle.putString("chapterid", chapterId);
		bundle.putBoolean("isDownloadCurChapter", false);
		Intent intent = new Intent(mContext, BookDownloadService.class);
		intent.putExtras(bundle);
		mContext.startService(intent);
	}

	/** Offered for a book with an update: download it, pick a chapter, or put it on the shelf. */
	private void showOptionsPopup() {
		View popupView = LayoutInflater.from(mContext).inflate(R.layout.member_bookshelf_popup, null);
		PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT, true);
		((TextView) popupView.findViewById(R.id.booksh_pop_title)).setText(R.string.open_last_read_chapter_dialog_title);
		((TextView) popupView.findViewById(R.id.booksh_pop_explain)).setText(R.string.open_last_read_chapter_dialog_content);
		Button downloadNow = (Button) popupView.findViewById(R.id.booksh_pop_downloadnow);
		Button chapterList = (Button) popupView.findViewById(R.id.btn_booksh_openleastch);
		Button addToShelf = (Button) popupView.findViewById(R.id.booksh_pop_openanyplace);
		chapterList.setVisibility(View.VISIBLE);
		downloadNow.setText(R.string.down_now);
		chapterList.setText(R.string.chapter_list);
		addToShelf.setText(R.string.add_to_bookshelf);
		downloadNow.setOnClickListener(new PopupRefreshClickListener(this, popupWindow));
		chapterList.setOnClickListener(new ChapterListClickListener(this, popupWindow));
		addToShelf.setOnClickListener(new AddToShelfClickListener(this, popupWindow));
		popupView.setOnKeyListener(new BackKeyDismissListener(this, popupWindow));
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable(0));
		View anchor = shelfView != null ? shelfView.getShelfContainer() : ((Activity) mContext).getWindow().getDecorView();
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
	}

	private void showToast(String message) {
		runOnUi(new ToastTextTask(this, message));
	}
}
