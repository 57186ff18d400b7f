/*
 * Builds the button bar of a book detail screen and carries out its actions: leaving the screen,
 * showing the catalogue, saving the book as a favorite and opening a book file in a matching
 * reader. Several operations branch on whether the current user's subscription is active:
 * subscribed users go through BookDao2, BookRecordManager and MemberShelfView, others through
 * BookDao, BookShelfManager and BookShelfView. The bookId and catalogueUrl fields are read from
 * the fragment arguments in onCreateView and shared with the click listener classes, which call
 * back into addToFavorite, addToMemberFavorite and the fragment's activity. The favorite label is
 * computed on creation and again on every resume from the stored book record.
 */
package cn.velvinor.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BaseFragment;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookInfoCache;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.bookcity.PinyinUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.cloud.BookSyncManager;
import cn.velvinor.cloud.CloudResourceInfo;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.mupdf.MuPDFActivity;
import cn.velvinor.mupdf.downloadPdfLib;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.provider.book.CloudDao;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.member.MemberShelfView;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.ui.WebReaderActivity;

import java.io.File;

/**
 * Button bar fragment of the book detail screen: back, catalogue, favorite,
 * shelf and close actions, plus opening a book according to its URL type.
 */
public class BookDetailFragment extends BaseFragment {
	Button actionButton;
	/**
	 * Handler built around this fragment; what it does with messages is defined in
	 * DownloadFailHandler.
	 */
	Handler handler = new DownloadFailHandler(this);
	private LinearLayout buttonBar;
	private FrameLayout closeFrame;
	/**
	 * Catalogue page URL from the arguments; a null or empty value hides the catalogue button, and
	 * CatalogueClickListener appends a ref parameter to this field on each click.
	 */
	String catalogueUrl;
	/**
	 * Book identifier from the arguments, used as the key for stored records, BookInfoCache
	 * lookups, the progress dialog and the download service.
	 */
	String bookId;
	private FrameLayout catalogueFrame;
	private FrameLayout backFrame;
	private FrameLayout shelfFrame;
	/**
	 * Shows one of two strings depending on whether the book has a stored record that is not
	 * "favor" and has a usable file; set by refreshFavoriteLabel and onResume.
	 */
	TextView favoriteLabel;
	private FrameLayout favoriteFrame;
	private View topDivider;
	private View middleDivider;
	private View lowerDivider;
	private View bottomDivider;
	/**
	 * Static, so one value is shared by all instances of this fragment; takePendingBookId reads it
	 * and resets it to the empty string.
	 */
	public static String pendingBookId = "";
	public static String pendingTitle = "";

	/**
	 * The four dividers get the same background; findViewById results are used unchecked, so every
	 * id must exist in the inflated layout.
	 */
	private void initDividers(View contentView) {
		this.topDivider = contentView.findViewById(R.id.divider_top);
		this.middleDivider = contentView.findViewById(R.id.divider_bottom);
		this.lowerDivider = contentView.findViewById(R.id.id_line_divider);
		this.bottomDivider = contentView.findViewById(R.id.bottom_divider);
		this.topDivider.setBackgroundResource(R.drawable.share_list_divider);
		this.middleDivider.setBackgroundResource(R.drawable.share_list_divider);
		this.lowerDivider.setBackgroundResource(R.drawable.share_list_divider);
		this.bottomDivider.setBackgroundResource(R.drawable.share_list_divider);
	}

	/**
	 * Inserts a "fav" cloud record only when none exists for the bookId; an existing record is
	 * left as it is. A retry is scheduled in both cases.
	 */
	private void syncCloudFavorite(BookInfo bookInfo) {
		BookSyncManager bookSyncManager = new BookSyncManager(this.getActivity());
		CloudResourceInfo cloudResourceInfo = bookSyncManager.findActionRecord(bookInfo.bookId);
		CloudResourceInfo info;
		if (cloudResourceInfo != null) {
			if (!"fav".equals(cloudResourceInfo.category) && "del".equals(cloudResourceInfo.category)) {
				info = cloudResourceInfo;
			} else {
				info = cloudResourceInfo;
			}
		} else {
			// No record yet for this book: a new "fav" entry is built from the catalogue info with
			// sort id 1 and saved through CloudDao.
			info = new CloudResourceInfo();
			info.resourceId = bookInfo.bookId;
			info.resourceName = bookInfo.name;
			info.category = "fav";
			info.sortId = 1;
			CloudDao.getInstance().saveResource(info);
		}

		CloudSyncManager.getInstanceFromApp().scheduleRetryTimeout();
	}

	/**
	 * Saves the current book to the regular shelf. A stored record whose status differs from a
	 * fixed status string counts as already saved and only shows a toast; a missing record, or one
	 * with that status, is rewritten from BookInfoCache data, with the image fields kept in icon,
	 * description and sourceName.
	 */
	final void addToFavorite() {
		BookDao bookDao = new BookDao();
		BookListInfo bookListInfo = bookDao.getBookByIdAndUser(this.hostActivity, this.bookId, UserPrefs.getUSER());
		if (bookListInfo != null && !"\u63a8\u8350".equals(bookListInfo.bookStatus)) {
			CustomToast.makeText("\u5df2\u6536\u85cf\u8fc7\u6b64\u4e66\uff01", 3000).show();
		} else {
			BookInfo bookInfo = BookInfoCache.getInstance().getBookInfo(this.bookId);
			// Without cached catalogue info there is nothing to build the record from, so only a
			// toast is shown.
			if (bookInfo == null) {
				CustomToast.makeText("\u6682\u65e0\u56fe\u4e66\u4fe1\u606f\uff01", 3000).show();
			} else {
				BookListInfo bookListInfo1 = new BookListInfo();
				bookListInfo1.bookId = bookInfo.bookId;
				bookListInfo1.name = bookInfo.name;
				bookListInfo1.author = bookInfo.author;
				bookListInfo1.bookStatus = "favor";
				bookListInfo1.state = 0;
				bookListInfo1.url = "favor";
				bookListInfo1.date = System.currentTimeMillis();
				bookListInfo1.rank = 0;
				bookListInfo1.icon = bookInfo.previewUrl;
				bookListInfo1.description = bookInfo.imageMd5;
				bookListInfo1.sourceName = bookInfo.imageUrl;
				// An earlier record passes on its sort id, tag, flags and extra fields; a new
				// record gets sort id 1, a fixed tag string and a pinyin form of the name in
				// extraInfoC.
				if (bookListInfo != null) {
					bookListInfo1.sortId = bookListInfo.sortId;
					bookListInfo1.tag = bookListInfo.tag;
					bookListInfo1.tagFlag = bookListInfo.tagFlag;
					bookListInfo1.extraInfoA = bookListInfo.extraInfoA;
					bookListInfo1.extraInfoB = bookListInfo.extraInfoB;
					bookListInfo1.positionFlag = bookListInfo.positionFlag;
					bookListInfo1.extraInfoC = bookListInfo.extraInfoC;
				} else {
					bookListInfo1.sortId = 1;
					bookListInfo1.tag = "\u672a\u5206\u7c7b";
					bookListInfo1.extraInfoC = PinyinUtil.toPinyin(bookListInfo1.name, 100);
					bookListInfo1.extraInfoA = "";
				}

				String sortLetter = "";
				// The index letter is the first character of extraInfoC upper-cased, so extraInfoC
				// must be non-empty; for example "sanguo" gives "S", while "3guo" or a non-Latin
				// first character gives "#".
				sortLetter = bookListInfo1.extraInfoC.substring(0, 1).toUpperCase();
				if (sortLetter.matches("[A-Z]")) {
					sortLetter = sortLetter.toUpperCase();
				} else {
					sortLetter = "#";
				}

				bookListInfo1.sortLetter = sortLetter;
				bookListInfo1.size = 0L;
				// An earlier record is updated and a new one inserted; the shelf manager gets the
				// matching save or insert call.
				if (bookListInfo != null) {
					bookDao.updateBookMeta(this.hostActivity, UserPrefs.getUSER(), bookListInfo1);
					BookShelfManager.getInstance(this.getActivity()).saveItem(bookListInfo1);
				} else {
					bookDao.insertBook(this.hostActivity, UserPrefs.getUSER(), bookListInfo1);
					BookShelfManager.getInstance(this.getActivity()).insertLimited(bookListInfo1);
				}

				CustomToast.makeText("\u5df2\u6536\u85cf\u5230\u4e66\u67b6", 3000).show();
				// The cloud favorite entry is written after the local save, and the regular shelf
				// view, if its static current instance is set, is refreshed last.
				this.syncCloudFavorite(bookInfo);
				if (BookShelfView.current != null) {
					BookShelfView.current.refreshShelfAndEdit();
				}
			}
		}
	}

	/**
	 * Same flow as addToFavorite for subscribed users, but through BookDao2 and BookRecordManager,
	 * with url "save" instead of "favor", no cloud entry, and MemberShelfView refreshed before the
	 * toast.
	 */
	final void addToMemberFavorite() {
		BookDao2 bookDao = new BookDao2();
		BookListInfo bookListInfo = bookDao.getBook(this.hostActivity, this.bookId, UserPrefs.getUSER());
		if (bookListInfo != null && !"\u63a8\u8350".equals(bookListInfo.bookStatus)) {
			CustomToast.makeText("\u5df2\u6536\u85cf\u8fc7\u6b64\u4e66\uff01", 3000).show();
		} else {
			BookInfo bookInfo = BookInfoCache.getInstance().getBookInfo(this.bookId);
			if (bookInfo == null) {
				CustomToast.makeText("\u6682\u65e0\u56fe\u4e66\u4fe1\u606f\uff01", 3000).show();
			} else {
				BookListInfo bookListInfo1 = new BookListInfo();
				bookListInfo1.bookId = bookInfo.bookId;
				bookListInfo1.name = bookInfo.name;
				bookListInfo1.author = bookInfo.author;
				bookListInfo1.bookStatus = "favor";
				bookListInfo1.state = 0;
				bookListInfo1.url = "save";
				bookListInfo1.date = System.currentTimeMillis();
				bookListInfo1.rank = 0;
				bookListInfo1.icon = bookInfo.previewUrl;
				bookListInfo1.description = bookInfo.imageMd5;
				bookListInfo1.sourceName = bookInfo.imageUrl;
				if (bookListInfo != null) {
					bookListInfo1.sortId = bookListInfo.sortId;
					bookListInfo1.tag = bookListInfo.tag;
					bookListInfo1.tagFlag = bookListInfo.tagFlag;
					bookListInfo1.extraInfoA = bookListInfo.extraInfoA;
					bookListInfo1.extraInfoB = bookListInfo.extraInfoB;
					bookListInfo1.positionFlag = bookListInfo.positionFlag;
					bookListInfo1.extraInfoC = bookListInfo.extraInfoC;
				} else {
					bookListInfo1.sortId = 1;
					bookListInfo1.tag = "\u672a\u5206\u7c7b";
					bookListInfo1.extraInfoC = PinyinUtil.toPinyin(bookListInfo1.name, 100);
					bookListInfo1.extraInfoA = "";
				}

				String sortLetter = "";
				// Same index-letter rule as addToFavorite: a first letter A to Z is kept, anything
				// else becomes "#".
				sortLetter = bookListInfo1.extraInfoC.substring(0, 1).toUpperCase();
				if (sortLetter.matches("[A-Z]")) {
					sortLetter = sortLetter.toUpperCase();
				} else {
					sortLetter = "#";
				}

				bookListInfo1.sortLetter = sortLetter;
				bookListInfo1.size = 0L;
				if (bookListInfo != null) {
					bookDao.updateBook(this.hostActivity, UserPrefs.getUSER(), bookListInfo1);
					BookRecordManager.getInstance(this.getActivity()).saveRecord(bookListInfo1);
				} else {
					bookDao.insertBook(this.hostActivity, UserPrefs.getUSER(), bookListInfo1);
					BookRecordManager.getInstance(this.getActivity()).insertRecord(bookListInfo1);
				}

				if (MemberShelfView.current != null) {
					MemberShelfView.current.runRefreshTask();
				}

				CustomToast.makeText("\u5df2\u6536\u85cf\u5230\u4f1a\u5458", 3000).show();
			}
		}
	}

	/**
	 * Builds a fresh background: the pressed entry uses drawable2 and the other three entries
	 * drawable3, both the hover resource. StateListDrawable picks the first entry whose states all
	 * match, a negative value matches when that state is absent, and the empty array matches
	 * anything, so it must stay last.
	 */
	private final StateListDrawable createButtonDrawable() {
		StateListDrawable stateListDrawable = new StateListDrawable();
		Drawable drawable = this.getActivity().getResources().getDrawable(R.drawable.book_detail_top_btn_background);
		Drawable drawable2 = this.getActivity().getResources().getDrawable(R.drawable.book_detail_top_btn_background_hover);
		Drawable drawable3 = this.getActivity().getResources().getDrawable(R.drawable.book_detail_top_btn_background_hover);
		stateListDrawable.addState(new int[] { 16842919 }, drawable2);
		stateListDrawable.addState(new int[] { 16842908 }, drawable3);
		stateListDrawable.addState(new int[] { -16842910 }, drawable3);
		stateListDrawable.addState(new int[] { 16842913 }, drawable3);
		stateListDrawable.addState(new int[0], drawable);
		return stateListDrawable;
	}

	/**
	 * Read-and-clear: after a call that returns "123", the next call returns the empty string.
	 */
	public static String takePendingBookId() {
		String id = pendingBookId;
		pendingBookId = "";
		return id;
	}

	public static void setPendingBookId(String bookId) {
		pendingBookId = bookId;
	}

	/**
	 * 1 for an active subscription, 0 otherwise; sent to the download service as work_dir.
	 */
	final int getWorkDir() {
		return SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed ? 1 : 0;
	}

	/**
	 * Shows taobao_purchase_status only when a record exists, its status is not "favor" and
	 * isBookFileValid accepts its url; a record saved by the favorite buttons (status "favor"), a
	 * missing record or a missing file gives add_to_bookshelf.
	 */
	private void refreshFavoriteLabel() {
		BookListInfo bookListInfo = SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed ? new BookDao2().getBook(this.hostActivity, this.bookId, UserPrefs.getUSER())
				: new BookDao().getBookByIdAndUser(this.hostActivity, this.bookId, UserPrefs.getUSER());
		if (bookListInfo != null && !"favor".equals(bookListInfo.bookStatus) && this.isBookFileValid(bookListInfo.url)) {
			this.favoriteLabel.setText(R.string.taobao_purchase_status);
		} else {
			this.favoriteLabel.setText(R.string.add_to_bookshelf);
		}
	}

	/**
	 * Treats the stored url as a local path. Null or empty gives false; a directory counts only
	 * with at least two entries, so a single entry or a null listing gives false; any other path
	 * is valid only if it exists.
	 */
	final boolean isBookFileValid(String path) {
		boolean valid = false;
		if (path != null && !path.equals("")) {
			valid = true;
			File file = new File(path);
			if (file.isDirectory()) {
				String[] contents = file.list();
				if (contents == null || contents.length <= 1) {
					valid = false;
				}
			} else if (!file.exists()) {
				valid = false;
			}
		}

		return valid;
	}

	/**
	 * Requests the whole book with its info from BookDownloadService: empty chapter id, packorder
	 * "0" and work_dir from getWorkDir. The host activity must be an IydBaseActivity; a progress
	 * dialog keyed by bookId is shown and a DownloadStatusListener is stored in its fragmentCache
	 * under the same key before the service is started.
	 */
	final void startBookDownload() {
		((IydBaseActivity) this.getActivity()).showProgressDialog(this.bookId);
		((IydBaseActivity) this.getActivity()).fragmentCache.put(this.bookId, new DownloadStatusListener(this));
		Bundle params = new Bundle();
		params.putString("bookid", this.bookId);
		params.putString("packorder", "0");
		params.putString("chapterid", "");
		params.putBoolean("getbookinfo", true);
		params.putInt("work_dir", this.getWorkDir());
		Intent downloadIntent = new Intent(this.getActivity(), BookDownloadService.class);
		downloadIntent.putExtras(params);
		this.getActivity().startService(downloadIntent);
	}

	/**
	 * Null or empty ids are ignored. Otherwise marks the book as read ("1") and stamps the current
	 * time in milliseconds as a string, in the member or regular store per subscription, then
	 * passes the id to the matching manager.
	 */
	private void recordBookAccess(String bookId) {
		if (bookId != null && !bookId.contentEquals("")) {
			if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
				BookDao2 bookDao = new BookDao2();
				bookDao.updateRead(this.hostActivity, "1", bookId, UserPrefs.getUSER());
				bookDao.updateDate(this.hostActivity, "" + System.currentTimeMillis(), bookId, UserPrefs.getUSER());
				BookRecordManager.getInstance(this.getActivity()).saveUserRecord(bookId);
			} else {
				BookDao bookDao = new BookDao();
				bookDao.updateBookReadFlag(this.hostActivity, "1", bookId, UserPrefs.getUSER());
				bookDao.updateBookDate(this.hostActivity, "" + System.currentTimeMillis(), bookId, UserPrefs.getUSER());
				BookShelfManager.getInstance(this.getActivity()).addBookById(bookId);
			}
		}
	}

	/**
	 * Opens a book with the reader that fits its URL type (PDF, EPUB, web EPUB or text).
	 *@param bookname book name
	 *@param url book url
	 *@param bookid book id
	 */
	public void openBook(String bookname, String url, String bookid) {
		Activity activity = this.getActivity();
		System.out.println("bookurl: " + url);
		// Access is recorded before the type check, so it happens even when the PDF library is
		// missing and nothing opens.
		this.recordBookAccess(bookid);
		Intent intent;
		Bundle args;
		if (url.toLowerCase().endsWith(".pdf")) {

			File libFile = new File("/data/data/com.velvinor.reader.book706741/files/libmupdf.so");
			// Without the native library file at the fixed path this call does not open the book:
			// it starts the library download, or only shows a toast when a download is already
			// running.
			if (!libFile.exists()) {
				downloadPdfLib libDownloader = new downloadPdfLib(ReadingJoyApp.app);
				if (libDownloader.getPdfDownloadingFlag()) {
					CustomToast.makeTextFromRes(R.string.pdf_is_downloading, Toast.LENGTH_SHORT).show();
				} else {
					libDownloader.downLib();
				}
				
			} else {
				Uri oUri = Uri.parse(url);
				Intent pdfReader = new Intent(ReadingJoyApp.app, MuPDFActivity.class);
				pdfReader.setAction("android.intent.action.VIEW");
				pdfReader.setData(oUri);
				activity.startActivity(pdfReader);
			}
		} else {
			if (url.toLowerCase().endsWith(".epub")) {
				Uri uri = Uri.parse(url);
				// Files ending in .epub go to WebReaderActivity with the url as data, the id under
				// webreader_bookid, and work_dir always 0.
				intent = new Intent(ReadingJoyApp.app, WebReaderActivity.class);
				intent.putExtra("webreader_bookid", bookid);
				intent.putExtra("work_dir", 0);
				intent.setAction("android.intent.action.VIEW");
				intent.setData(uri);
				activity.startActivity(intent);
			} else {
				if (url.contains("/epub/")) {
					// Paths containing "/epub/" pass the id under "bookid" and no data uri;
					// work_dir follows the subscription.
					intent = new Intent(ReadingJoyApp.app, WebReaderActivity.class);
					intent.setAction("android.intent.action.VIEW");
					intent.putExtra("bookid", bookid);
					if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
						intent.putExtra("work_dir", 1);
					} else {
						intent.putExtra("work_dir", 0);
					}
					activity.startActivity(intent);
				} else {
					intent = new Intent();
					intent.setClass(ReadingJoyApp.app, ReaderActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing
					// ReaderActivity in the task instead of stacking a second one.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (url != null) {
						intent.setAction("android.intent.action.VIEW");
						args = new Bundle();
						args.putString("bookname", bookname);
						args.putString("origin", "interior");
						if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
							args.putInt("work_dir", 1);
						} else {
							args.putInt("work_dir", 0);
						}

						args.putString("bookId", bookid);
						intent.putExtras(args);
						intent.setData(Uri.parse(url));
					}

					activity.startActivity(intent);
				}
			}
		}

		// After the reader is started, the shelf view for the current subscription state is
		// refreshed if its static current instance is set.
		if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
			if (MemberShelfView.current != null) {
				MemberShelfView.current.runRefreshTask();
			}
		} else if (BookShelfView.current != null) {
			BookShelfView.current.refreshShelfAndEdit();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		// Arguments are optional; without them bookId and catalogueUrl stay null.
		Bundle args = getArguments();
		if (args != null)
		{
			this.bookId = args.getString("bookid");
			this.catalogueUrl = args.getString("catalogueUrl");
		}
		// Inflated with a null parent, so the layout root's parameters are not resolved against
		// container.
		View view = getActivity().getLayoutInflater().inflate(R.layout.book_detail_fragment, null);
		backFrame = ((FrameLayout) view.findViewById(R.id.book_detail_header_container_back)); //返回
		catalogueFrame = ((FrameLayout) view.findViewById(R.id.book_detail_header_container_catalog)); //目录
		favoriteFrame = ((FrameLayout) view.findViewById(R.id.book_detail_header_container_giveup)); //收藏
		closeFrame = ((FrameLayout) view.findViewById(R.id.book_detail_header_container_close)); //叉号
		shelfFrame = ((FrameLayout) view.findViewById(R.id.book_detail_header_container_shelf));
		favoriteLabel = ((TextView) view.findViewById(R.id.book_about_icon_collect));
		actionButton = ((Button) view.findViewById(R.id.book_detail_header_btn));
		buttonBar = ((LinearLayout) view.findViewById(R.id.book_detail_header));
		buttonBar.setBackgroundResource(R.drawable.category_bottom_tabwidget_bg);
		// One drawable per frame: a drawable tracks the state of the view it is set on, so one
		// instance cannot serve several frames.
		StateListDrawable stateListDrawable = createButtonDrawable();
		StateListDrawable stateListDrawable1 = this.createButtonDrawable();
		StateListDrawable stateListDrawable2 = this.createButtonDrawable();
		StateListDrawable stateListDrawable3 = this.createButtonDrawable();
		StateListDrawable stateListDrawable4 = this.createButtonDrawable();
		shelfFrame.setBackgroundDrawable(stateListDrawable);
		backFrame.setBackgroundDrawable(stateListDrawable1);
		catalogueFrame.setBackgroundDrawable(stateListDrawable2);
		favoriteFrame.setBackgroundDrawable(stateListDrawable3);
		closeFrame.setBackgroundDrawable(stateListDrawable4);
		// Back and shelf frames act the same through separate BackClickListener instances: start
		// MainTab in a new task if it is not running, then finish the host activity.
		this.backFrame.setOnClickListener(new BackClickListener(this));
		// A null or empty catalogue URL hides the catalogue button; its listener is still
		// attached.
		if (TextUtils.isEmpty(this.catalogueUrl)) {
			this.catalogueFrame.setVisibility(View.GONE);
		}

		this.catalogueFrame.setOnClickListener(new CatalogueClickListener(this));

		this.favoriteFrame.setOnClickListener(new FavoriteClickListener(this));
		this.closeFrame.setOnClickListener(new CloseClickListener2(this));
		this.shelfFrame.setOnClickListener(new BackClickListener(this));
		// Set here once and recomputed in onResume, so records changed while the screen was away
		// are reflected when it returns.
		this.refreshFavoriteLabel();
		this.initDividers(view);
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		// Same check as refreshFavoriteLabel, run on every resume before calling super.
		BookListInfo bookListInfo = SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed ? new BookDao2().getBook(this.hostActivity, this.bookId, UserPrefs.getUSER())
				: new BookDao().getBookByIdAndUser(this.hostActivity, this.bookId, UserPrefs.getUSER());
		if (bookListInfo != null && !"favor".equals(bookListInfo.bookStatus) && this.isBookFileValid(bookListInfo.url)) {
			this.favoriteLabel.setText(R.string.taobao_purchase_status);
		} else {
			this.favoriteLabel.setText(R.string.add_to_bookshelf);
		}

		super.onResume();
	}
}
