/*
 * Opens a book tapped on the member shelf. handleBookClick caches the book as currentBook and
 * chooses a path. Favourite and recommended categories open the book-info page, and note files
 * open the note list. A book that is downloading or flagged only gets a toast, and a missing file
 * triggers a cloud download. A pending update shows a three-button popup; anything else goes
 * through openBook, which picks a reader activity from the URL. The popup listeners and download
 * listeners read currentBook and mContext and call back into downloadBookLocal and
 * openCurrentBook, so currentBook must be set first.
 */
package cn.velvinor.ui.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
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
import cn.velvinor.mupdf.downloadPdfLib;
import cn.velvinor.provider.book.BookUpdateDao;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.service.format.FormatUtils;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.member.toc.NoteListFragment;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfFragment;
import cn.velvinor.ui.shelf.ShelfUtils;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.bookcity.bookinfo;
import com.velvinor.reader.book706741.R;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 打开书架中的书籍，必要时先下载。
 */
public class MemberBookOpener {

	/**
	 * Set by handleBookClick. openCurrentBook, openBookInfo and the popup listeners read it.
	 */
	BookListInfo currentBook;
	/**
	 * Cleared on every openBook call and set true only when the PDF activity is actually started.
	 */
	public static boolean pdfOpened = false;
	public static boolean readerOpened = false;
    private final int memberState = 0;
    private BookShelfView bookShelfView;
    /**
     * Keyed by book id; each click replaces any earlier entry for the same id.
     */
    public static Map bookCache = new HashMap();
	/**
	 * Cast to IydBaseActivity or Activity on most paths, so it must be an activity of that kind.
	 */
	Context mContext;
	/**
	 * Receives a plain record for every click and a flagged record when a book with an id is
	 * opened.
	 */
	ShelfBookRecorder bookShelf;
	
	public MemberBookOpener(Context context, BookShelfView view,
			ShelfBookRecorder shelf) {
		mContext = context;
		this.bookShelfView = view;
		bookShelf = shelf;
	}
	
	/**
	 * Leaves bookShelfView null; the opening paths here never read it.
	 */
	public MemberBookOpener(Context context, ShelfBookRecorder shelf) {
		mContext = context;
		bookShelf = shelf;
	}
	
	/**
	 * Routes by the URL text. The routes are: PDF to MuPDFActivity, an .epub suffix or the member
	 * epub directory to WebReaderActivity, note files to the note list, and everything else to
	 * ReaderActivity. It refreshes the shelf after any route.
	 */
	private void openBook(String title, String bookUrl, int type, String bookId, String category) {
		bookShelf.addBookRecord(bookId);
		
		if(bookUrl != null && !"".equals(bookUrl) 
				&& !bookUrl.equals(BookManager.booksDir +".iyd/iydbiji.txt")){

		}
		System.out.println("bookurl: " + bookUrl);
		pdfOpened = false;
		// PDF and EPUB suffixes are matched on the lowercased URL, so a name ending in ".PDF"
		// takes this branch.
		if (bookUrl.toLowerCase().endsWith(".pdf"))
		{
			// When the native PDF library file is absent, nothing opens. The library download
			// starts, or a toast says one is running, and the book needs another tap afterwards.
			if(!new File("/data/data/com.velvinor.reader.book706741/files/libmupdf.so").exists()){
				downloadPdfLib downloadPdfLib = new downloadPdfLib(mContext);
				if(downloadPdfLib.getPdfDownloadingFlag()){
					CustomToast.makeTextFromRes(R.string.book_download_processing, Toast.LENGTH_SHORT).show();
				}else{
					downloadPdfLib.downLib();
				}
			}else{
				pdfOpened = true;

				Uri uri = Uri.parse(bookUrl);
				if(bookId!=null&&!bookId.equals("")){
					bookShelf.addBookRecordWithFlag(bookId);
				}
				Intent intent = new Intent(mContext, MuPDFActivity.class);
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(uri);
				mContext.startActivity(intent);
			}
		} else if (bookUrl.toLowerCase().endsWith(".epub")) {
				Uri uri = Uri.parse(bookUrl);
				if(bookId!=null&&!bookId.equals("")){
					bookShelf.addBookRecordWithFlag( bookId);
				}
				Intent intent = new Intent(mContext, WebReaderActivity.class);
				intent.putExtra("webreader_bookid", bookId);
				intent.setAction(Intent.ACTION_VIEW);
				intent.putExtra("work_dir", 1);

				intent.setData(uri);
				mContext.startActivity(intent);
		} else if(bookUrl.endsWith("iydbiji.iyd")
				|| bookUrl.endsWith("iydbiji.txt")) {
			((IydBaseActivity) mContext).replaceFragment(NoteListFragment.class,
					"fragment_member_note_list", true, null);
		} else if(bookUrl.contains("/.memberBooks/epub/")) {
			if(bookId!=null&&!bookId.equals("")){
				bookShelf.addBookRecordWithFlag(bookId);
			}
			// This branch sends the book id instead of a data URI.
			Intent intent = new Intent(mContext, WebReaderActivity.class);
			intent.setAction(Intent.ACTION_VIEW);
			intent.putExtra("bookid", bookId);
			intent.putExtra("work_dir", 1);
			mContext.startActivity(intent);
		} else {
			readerOpened = false;
		Intent intent = new Intent();
		intent.setClass(mContext, ReaderActivity.class);
		// CLEAR_TOP reuses an existing ReaderActivity in the task, dropping activities above it.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		if (bookUrl != null) {
			if (bookId != null && !bookId.trim().equals("")
					&& !bookUrl.endsWith("iydbiji.iyd")
					&& !bookUrl.endsWith("iydbiji.txt")) {
				bookShelf.addBookRecordWithFlag(bookId);
			}
			intent.setAction(Intent.ACTION_VIEW);
			Bundle bundle = new Bundle();
			bundle.putString("bookname", title);
			bundle.putString("origin", "interior");
			bundle.putInt("work_dir", 1);
			bundle.putString("bookId", bookId);
			intent.putExtras(bundle);
			intent.setData(Uri.parse(bookUrl));
		}
			mContext.startActivity(intent);
		}
		
		// Runs after every route, including the PDF-library download and note-list cases.
		ShelfUtils.notifyShelfRefresh(mContext, true);
	}

	/**
	 * Gives 1 when the subscription read for the current user has subscribed set, otherwise 0.
	 * This value is sent as work_dir to the download service and BookReader.
	 */
	static int getWorkDirMode() {
		if (cn.velvinor.subscription.SubscriptionManager.readSubscription(
				UserPrefs.getUSER()).subscribed) {
			return 1;
		} else {
			return 0;
		}

	}

	/**
	 * Starts a cloud download for a non-empty id. A null or empty id does nothing, and so does an
	 * id that ShelfUtils reports is already downloading.
	 */
	private void downloadBookCloud(final String bookid, final String chapterId,
			boolean getBookInfo) {
		if (bookid != null && !bookid.contentEquals("")) {
			// The listener is stored under the id before startService, so it is in place before
			// the service can report status.
			if( !ShelfUtils.isDownloading(mContext, bookid)){
			 ((IydBaseActivity) mContext).showProgressDialog(bookid);
			 ((IydBaseActivity) mContext).fragmentCache.put(bookid,
			 new DownloadProgressListener(this, bookid, chapterId));

			 Bundle bundle = new Bundle();
			 bundle.putString("bookid", bookid);
			 bundle.putString("packorder", "0");
			 bundle.putString("chapterid", chapterId);
			 bundle.putBoolean("getbookinfo", true);
			 bundle.putBoolean("bookmark", true);
			 bundle.putInt("work_dir", getWorkDirMode());
			 bundle.putBoolean("saveDirByMemberState", false);
			 Intent intent = new Intent(mContext, BookDownloadService.class);
			 intent.putExtras(bundle);
			 mContext.startService(intent);
			 }
		}
	}
	
	
	
	/**
	 * Re-downloads a book already known locally, resuming from the last chapter for EPUB books or
	 * the last downloaded chapter otherwise. Unlike downloadBookCloud, it does not check whether a
	 * download is already running.
	 */
	final void downloadBookLocal(String bookId){
		if (bookId != null && !bookId.contentEquals("")) {
			String lastChapterId;
			if(new BookReader(mContext, 1).isEpubBook(bookId))
			{
				lastChapterId = new BookReader(mContext, 1).getLastChapterId(bookId);
			}
			else
			{
				lastChapterId = new BookReader(mContext, 1).getLastDownloadedChapterId(bookId);
			}

				((IydBaseActivity) mContext).showProgressDialog(bookId);
				((IydBaseActivity) mContext).fragmentCache.put(
						bookId,
						new DownloadStatusListener(this,
								bookId, lastChapterId));

				Bundle bundle = new Bundle();
				bundle.putString("bookid", bookId);
				bundle.putString("packorder", "0");
				bundle.putBoolean("getbookinfo", true);
				bundle.putInt("work_dir", getWorkDirMode());
				bundle.putString("chapterid", lastChapterId);
				bundle.putBoolean("isDownloadCurChapter", false);
				Intent intent = new Intent(mContext, BookDownloadService.class);
				intent.putExtras(bundle);
				mContext.startService(intent);
			
		}
	
	}
	
	
	/**
	 * currentBook must be non-null; the popup listeners call this only after handleBookClick has
	 * set it.
	 */
	final void openCurrentBook() {

		String bookname = currentBook.name;
		String url = currentBook.url;
		int type = currentBook.type;
		String bookId = currentBook.bookId;
		String category = currentBook.bookStatus;
		openBook(bookname, url, type, bookId, category);

	}

	/**
	 * Builds the update popup with its download-now, chapter-list and open-here buttons, each
	 * wired to a listener that dismisses it. It anchors at the bottom of the fragment tagged
	 * shelfjumpfragment when present. Otherwise it uses the combined shelf view's container, and
	 * if neither exists nothing is shown.
	 */
	private void showOptionsPopup() {

		LayoutInflater layoutInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(
				R.layout.member_bookshelf_popup, null);
		popupView.setBackgroundColor(mContext.getResources().getColor(R.color.booksh_pop_rl_background));
		// The final true makes the popup focusable, which lets PopupKeyListener receive the Back
		// key.
		final PopupWindow popupWindow = new PopupWindow(popupView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);

		TextView title = (TextView) popupView
				.findViewById(R.id.booksh_pop_title);
		title.setText(R.string.open_last_read_chapter_dialog_title);
		TextView explain = (TextView) popupView
				.findViewById(R.id.booksh_pop_explain);
		explain.setText(R.string.open_last_read_chapter_dialog_content);
		Button downloadNow = (Button) popupView
				.findViewById(R.id.booksh_pop_downloadnow);
		
		Button openLeastChapter  = (Button) popupView.findViewById(R.id.btn_booksh_openleastch);

		Button openAnyPlace = (Button) popupView
				.findViewById(R.id.booksh_pop_openanyplace);
		
		popupView.findViewById(R.id.line_pop_up).setBackgroundColor(mContext.getResources().getColor(R.color.line_bgcolor));
		title.setTextColor(mContext.getResources().getColor(R.color.blace));
		explain.setTextColor(mContext.getResources().getColor(R.color.blace));
		
		openLeastChapter.setVisibility(View.VISIBLE);

		downloadNow.setText(R.string.down_now);
		openLeastChapter.setText(R.string.chapter_list);
		openAnyPlace.setText(R.string.open_here);

		downloadNow.setBackgroundResource(R.drawable.button_common_bg_selector);
		openLeastChapter.setBackgroundResource( R.drawable.button_regular_bg_selector);
		openAnyPlace.setBackgroundResource(R.drawable.button_regular_bg_selector);

		downloadNow.setOnClickListener(new DownloadNowClickListener(this, popupWindow));

		
		openLeastChapter.setOnClickListener(new ChapterListClickListener(this, popupWindow));

		openAnyPlace.setOnClickListener(new OpenBookClickListener(this, popupWindow));
		
		popupWindow.setAnimationStyle(R.style.PopupAnimation);
		popupWindow.setOutsideTouchable(true);
		// A background drawable, fully transparent here, is what lets outside touches dismiss the
		// popup.
		popupWindow.setBackgroundDrawable(new PaintDrawable(0x00000000));
		popupView.setOnKeyListener(new PopupKeyListener(this, popupWindow));

		ShelfFragment shelfFragment = null;
		
		// The fragment lookup needs IydBaseActivity; other contexts fall through to the combined
		// shelf view.
		if(mContext instanceof IydBaseActivity){
		 shelfFragment = (ShelfFragment)( (IydBaseActivity)mContext).findFragmentByTag("shelfjumpfragment");
		}
		if(shelfFragment!=null){
			popupWindow.showAtLocation(
					shelfFragment.getShelfContainer(), Gravity.BOTTOM, 0, 0);
		}
		else if (ComBinedBookShelfView.current2 != null
				&& ComBinedBookShelfView.current2.getShelfContainer() != null) {
			popupWindow.showAtLocation(
					ComBinedBookShelfView.current2.getShelfContainer(),
					Gravity.BOTTOM, 0, 0);

		}
	}

	/**
	 * Posts a ToastRunnable to the UI thread; mContext must be an Activity for the cast.
	 */
	private void showToast(String s) {
		((Activity) mContext).runOnUiThread(new ToastRunnable(this, s));
	}

	Handler handler = new ToastHandler(this);

	/**
	 * Opens the book-info activity for the given id with an info URL, a chapter-list URL and the
	 * name.
	 */
	public void openBookInfo(String bookId, String bookName) {
		String url = "http://books.example/mobile/reader/bs/book/bookInfo?book_id="
				+ bookId;
		// cmfavor books use the alternate info path. Without a currentBook the default path is
		// kept, and a non-null currentBook needs a non-null bookStatus.
		if(currentBook!=null && currentBook.bookStatus.equals("cmfavor")){
			url = "http://books.example/mobile/reader/bs/jidi/bookInfo?book_id="
					+ bookId;
		}

		String catalogueUrl = "http://books.example/mobile/reader/bs/book/chapterList?is_split=false&book_id="
				+ bookId;

		Intent intent = new Intent();
		intent.setClass(mContext, bookinfo.class);

		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("bookid", bookId);
		bundle.putString("catalogueUrl", catalogueUrl);
		bundle.putString("bookname", bookName);

		intent.putExtras(bundle);

		mContext.startActivity(intent);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public void handleBookClick(BookListInfo book) {
		// These updates happen before any branch, so even clicks that end in a toast change
		// bookCache, currentBook and the shelf record.
		bookCache.put(book.bookId, book);
		currentBook = book;
		bookShelf.addBookRecord(book.bookId);
			String bookId = book.bookId;
			String category = book.bookStatus;
			// A null url is treated as empty here; the check below then reports an unknown location.
			String lowerUrl = book.url == null ? "" : book.url.toLowerCase();

			// The category is checked before the URL, so favourites and recommendations open the
			// info page even when a local file exists.
			if ("favor".equals(category) || "推荐".equals(category)||"cmfavor".equals(category)) {
				this.openBookInfo(book.bookId, book.name);
				
			} else if(lowerUrl.endsWith("iydbiji.iyd")
					|| lowerUrl.endsWith("iydbiji.txt")) {
				((IydBaseActivity) mContext).replaceFragment(NoteListFragment.class,
						"fragment_member_note_list", true, null);
			} else{
				if (book.url != null && !book.url.equals("")) {
					// A running download and a set flag each stop the click, with a toast naming
					// the book.
					if (BookDownLoadUtil.getBoolValue(book.bookId)) {
						showToast(FormatUtils.stringSprintf(
								mContext.getString(R.string.bookshelf_book_down_laoding),
								book.name));
						return;
					} else if(BookDownLoadUtil.isFlagSet(book.bookId)){
						showToast(FormatUtils.stringSprintf(
								mContext.getString(R.string.bookshelf_book_down_flag),
								book.name));
						return;
					}
					File file = new File(book.url);
					// When the file is missing, the cloud chapter record decides what happens.
					// With no record, the whole book downloads with no chapter id.
					if(!file.exists()){
						CloudChapterInfo chapterInfo = CloudUtils
						.findChapter(
								bookId,
								mContext);
				if (chapterInfo == null) {
					downloadBookCloud(
							book.bookId, null, true);
				return;
			 }
						file = new File(book.url);
				// The file and the record's chapter file are checked again. If either is missing,
				// the chapter is downloaded, or a not-supported toast is shown when the record has
				// no chapter id.
				if(!file.exists()||!CloudUtils.fileExists(
						bookId,
						chapterInfo.chapterId)){
						if(chapterInfo.chapterId==null)
						{
							CustomToast.makeTextFromRes(
									R.string.open_last_read_chapter_but_not_support, Toast.LENGTH_LONG)
									.show();
						return;
						}
						downloadBookCloud(
								book.bookId, chapterInfo.chapterId,false);
						return;
					}
					}
					
							// Example: an existing file with no download running and no pending
							// update opens directly; the same book with an update record shows the
							// popup instead.
							if (BookUpdateDao.getInstance().hasBook(
									book.bookId)) {
								showOptionsPopup();
							} else {
								openCurrentBook();
							}

				} else {
					showToast(mContext.getString(R.string.book_locn_unknown));
				}
			}
		
	}
	
}
