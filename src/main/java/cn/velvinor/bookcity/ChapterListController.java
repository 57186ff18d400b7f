/*
 * Runs a book's table of contents: it holds the chapter list, decides for each chapter whether it
 * is stored locally, and opens or downloads a chapter when a row is clicked. The expected order is
 * construction, then parseArguments for book id, fee type, current chapter and a database fallback
 * for the chapters. Next comes initViews, which builds the grid adapter when feeType is 1 and the
 * list adapter otherwise, and records the book's file count; refreshViews rebuilds later. workDir
 * 1 selects member storage and DAOs throughout, and listMode 1 checks and opens chapters through
 * BookReader instead of the file system.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.iyd.ReaderActivity;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.client.ChapterInfo3;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.book.ChapterItem;
import cn.velvinor.webreader.ui.WebReaderActivity;

import com.velvinor.readeriyd.BookView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChapterListController {
	Context mContext;
	List chapters = new ArrayList();

	LayoutInflater mInflater;
	ChapterListAdapter listAdapter;
	ChapterGridAdapter gridAdapter;

	/**
	 * 1 shows the grid and its adapter; any other value shows the list.
	 */
	int feeType;
	/**
	 * 1 checks and opens chapters through BookReader; otherwise chapter files under the book path
	 * are checked.
	 */
	int listMode = 0;
	/**
	 * 1 selects the member books directory, BookDao2 and the member TOC fragment name; other
	 * values use the regular ones.
	 */
	int workDir = 0;

	String bookId;
	String chapterId;

	BookView readerView;
	String selectedChapterId = null;
	/**
	 * Set by ChapterSelectListener just before a download; a grid click sets -1.
	 */
	int selectedPosition;

	ChapterListController self;
	private String whereCome;
	private boolean isEnd;

	private float screenDensity;

	/**
	 * Entry count of the book directory taken at the last initViews or refreshViews; openChapter
	 * compares it with the current count.
	 */
	private int localFileCount;

	BookInfo bookInfo;

	/**
	 * Only this constructor sets readerView, so only a controller built from a ReaderActivity can
	 * jump inside the open reader; the other constructor always leads openChapter to start a new
	 * activity.
	 */
	public ChapterListController(ReaderActivity context, List chapters,
			int listMode, int workDir, ListView listView, ListView gridView) {
		this.mContext = context;
		this.readerView = context.getBookView();
		if (chapters != null) {
			this.chapters.clear();
			this.chapters.addAll(chapters);
		}
		self = this;
		this.listMode = listMode;
		this.workDir = workDir;
		this.listView = listView;
		this.gridView = gridView;
	}

	public ChapterListController(WebReaderActivity context, List chapters,
			int listMode, int workDir, ListView listView, ListView gridView) {
		this.mContext = context;
		if (chapters != null) {
			this.chapters.clear();
			this.chapters.addAll(chapters);
		}
		self = this;
		this.listMode = listMode;
		this.workDir = workDir;
		this.listView = listView;
		this.gridView = gridView;
	}

	/**
	 * A null list leaves the current chapters unchanged.
	 */
	public ChapterListController setChapters(List chapters) {
		if (chapters != null) {
			this.chapters.clear();
			this.chapters.addAll(chapters);
		}
		return this;
	}

	public ChapterListController parseArguments(Bundle bundle) {
		if (bundle != null) {
			bookId = bundle.getString("bookid");
			bookInfo = (BookInfo) bundle.getSerializable("bookinfo");
			// With no BookInfo in the bundle, the book is read from the local database; the result
			// stays null if the book is not stored.
			if (bookInfo == null) {
				bookInfo = loadBookInfo(bookId);
			}
			feeType = bundle.getInt("feetype", 0);
			chapterId = bundle.getString("chapterid");
			isEnd = bundle.getBoolean("isend", false);
			whereCome = bundle.getString("wherecome");
			// The database is read only when no chapters were passed in, so a list given to the
			// constructor or setChapters takes precedence.
			if (chapters.isEmpty()) {
				List roomChapters = loadChapters(bookId);
				if (roomChapters != null) {
					chapters.addAll(roomChapters);
				}

			}
		}
		return this;
	}

	void openChapter(String bookPath, BookInfo bookInfo, String chapterId) {
		// Jumping in place needs a caller that came from the reader or its menu, an existing
		// reader view and a chapter id; anything else starts ReaderActivity.
		boolean alreadyReading = ("reader".equals(whereCome) || "thmenu".equals(whereCome))
				&& readerView != null && chapterId != null;
		if (!alreadyReading) {
			Intent intent = new Intent();
			// CLEAR_TOP brings back an existing ReaderActivity in the task and removes activities
			// above it, instead of stacking another one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.setClass(mContext, ReaderActivity.class);
			// With a null book path the intent carries no data or extras and the read history is
			// not updated.
			if (bookPath != null) {
				recordReadHistory(bookInfo.bookId);
				intent.setAction(Intent.ACTION_VIEW);
				Bundle bundle = new Bundle();
				bundle.putString("bookname", bookInfo.name);
				bundle.putString("origin", "interior");
				if (chapterId != null) {
					bundle.putString("chapterid", chapterId);
				}
				bundle.putInt("work_dir", workDir);
				bundle.putString("bookId", bookInfo.bookId);
				intent.putExtras(bundle);
				intent.setData(Uri.parse(bookPath));
			}
			mContext.startActivity(intent);
		} else {
			// A different count means files were added or removed since the views were built, so
			// the reader reloads its chapter list before jumping.
			if (localFileCount != countBookFiles(bookId)) {
				readerView.reloadChapterList();
				readerView.invalidate();
			}
			// NOTE 打开章节
			readerView.jumpToChapter(chapterId);
			readerView.setNeedRedraw(true);
			readerView.postInvalidate();
			if (workDir == 1) {
				((IydBaseActivity) mContext)
						.refreshFragment("meber_fragment_toc");
			} else {
				((IydBaseActivity) mContext).refreshFragment("fragment_toc");
			}
		}
	}

	/**
	 * A directory counts as ready only with more than one entry, so a directory holding a single
	 * file is not ready; any other path only has to exist.
	 */
	private boolean isBookFileReady(String bookPath) {
		boolean isReady = true;
		File file = new File(bookPath);
		if (file.isDirectory()) {
			String[] list = file.list();
			isReady = (list != null && list.length > 1);
		} else {
			isReady = file.exists();
		}
		return isReady;
	}

	/**
	 * Returns 0 for a null id or one not in the list, so callers cannot tell a miss from a match
	 * on the first chapter.
	 */
	final int indexOfChapter(String chapterId) {
		if (chapterId != null) {
			for (int i = 0; i < chapters.size(); i++) {
				ChapterInfo3 chapter = (ChapterInfo3) chapters.get(i);
				if (chapterId.equals(chapter.chapterId)) {
					return i;
				}
			}
		}
		return 0;
	}

	/**
	 * Counts the entries of the book's .iyd directory under the member or regular books directory;
	 * a missing directory or a failed listing gives 0.
	 */
	private int countBookFiles(String bookId) {
		File file = new File((workDir == 1 ? BookManager.memberBooksDir
				: BookManager.booksDir) + bookId + ".iyd/");
		if (file.exists() && file.isDirectory()) {
			File[] list = file.listFiles();
			return (list == null) ? 0 : list.length;
		} else {
			return 0;
		}
	}

	/**
	 * Stamps the book with the current time for the current user, then adds it to the shelf.
	 */
	private void recordReadHistory(String bookId) {
		BookDao bookDao = new BookDao();
		bookDao.updateBookDate(mContext, System.currentTimeMillis() + "",
				bookId, UserPrefs.getUSER());

		BookShelfManager.getInstance(mContext).addBookById(bookId);
	}

	/**
	 * Copies six fields of the stored book row into a new BookInfo; a null or empty id, or no
	 * stored row, gives null.
	 */
	final BookInfo loadBookInfo(String bookId) {
		BookInfo bookInfoResult = null;
		if (bookId != null && !bookId.equals("")) {
			BookDao bookDao = new BookDao();
			BookListInfo bookListInfo = bookDao.getSortedBookById(mContext,
					bookId, UserPrefs.getUSER());
			if (bookListInfo != null) {
				bookInfoResult = new BookInfo();
				bookInfoResult.bookId = bookListInfo.bookId;
				bookInfoResult.name = bookListInfo.name;
				bookInfoResult.sourceName = bookListInfo.sourceName;
				bookInfoResult.author = bookListInfo.author;
				bookInfoResult.date = bookListInfo.date;
				bookInfoResult.state = bookListInfo.state;
			}
		}
		return bookInfoResult;
	}

	private List loadChapters(String bookId) {
		List list = null;
		if (workDir == 1) {
			BookDao2 bookDao = new BookDao2();
			list = bookDao.getChapters(mContext, bookId, UserPrefs.getUSER());
		} else {
			BookDao bookDao = new BookDao();
			list = bookDao.getChapters(mContext, bookId, UserPrefs.getUSER());
		}
		return list;
	}

	/**
	 * Returns null for a null or empty id; otherwise returns the member or regular book directory
	 * depending on workDir.
	 */
	final String getBookPath(String bookId) {
		String bookPath = null;
		if (bookId != null && !bookId.equals("")) {
			if (workDir == 1) {
				bookPath = BookManager.getMemberBookDir(bookId);
			} else {
				bookPath = BookManager.getBookDir(bookId);
			}
		}
		return bookPath;
	}

	ListView listView;
	ListView gridView;

	private void selectGridChapter() {
		if (gridAdapter != null && gridView != null) {
			gridView.setSelected(true);
			int sel = 0;
			// isEnd selects the last chapter, otherwise the current chapter's index, and 0 when
			// neither applies.
			if (isEnd) {
				sel = chapters.size() - 1;

			} else if (chapterId != null) {
				sel = indexOfChapter(chapterId);
			}
			gridView.setSelection(sel);
		}
	}

	private void selectListChapter() {
		if (listView != null && listAdapter != null) {
			listView.setSelected(true);
			int sel = 0;
			if (isEnd) {
				sel = chapters.size() - 1;
			} else if (chapterId != null) {
				sel = indexOfChapter(chapterId);
			}
			listView.setSelection(sel);
		}
	}

	/**
	 * Both branches overwrite the default; in file mode the checked path is the book path plus the
	 * chapter id plus ".iyd2", tested by isBookFileReady.
	 */
	final boolean isChapterDownloaded(String bookId, String chapterId) {
		boolean isDownloaded = true;

		if (listMode == 1) {
			isDownloaded = hasChapterInDb(bookId, chapterId);
		} else {
			String bookPath = getBookPath(bookId);
			isDownloaded = isBookFileReady(bookPath + chapterId + ".iyd2");
		}
		return isDownloaded;
	}

	/**
	 * Checks whether BookReader's chapter list for the book contains the id; a null or empty book
	 * id or chapter id gives false.
	 */
	private boolean hasChapterInDb(String bookId, String chapterId) {
		boolean hasChapter = false;
		if (bookId != null && !bookId.equals("") && chapterId != null
				&& !chapterId.equals("")) {
			BookReader reader = new BookReader(mContext, workDir);
			List list = reader.getChapterList(bookId);
			if (list != null) {
				Iterator iterator = list.iterator();
				while (iterator.hasNext()) {
					// ChapterItem here is the imported webreader type, not this package's row
					// model, because a single-type import hides a class of the same name in the
					// package.
					ChapterItem item = (ChapterItem) iterator.next();
					if (item != null && chapterId.equals(item.chapterId)) {
						hasChapter = true;
						break;
					}
				}
			}
		}
		return hasChapter;
	}

	public void initViews() {
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		screenDensity = metrics.density;

		// The inflater must exist before either adapter's getView runs, so this comes before the
		// adapters are attached.
		mInflater = LayoutInflater.from(mContext);

		if (feeType == 1) {
			if (gridView != null) {
				gridAdapter = new ChapterGridAdapter(this);
				gridView.setAdapter(gridAdapter);
				gridView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				selectGridChapter();
			}
		} else {
			if (listView != null) {
				listAdapter = new ChapterListAdapter(this);
				listView.setAdapter(listAdapter);
				listView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				selectListChapter();
			}
		}
		// Taken after the adapters are attached so openChapter can later notice files downloaded
		// since.
		localFileCount = countBookFiles(bookId);
	}

	public void refreshViews() {
		if (feeType == 1) {
			if (gridView != null) {
				// A missing adapter is created as in initViews; an existing one rebuilds its
				// items, which makes every row check its download state again.
				if (gridAdapter == null) {
					gridAdapter = new ChapterGridAdapter(this);
					gridView.setAdapter(gridAdapter);
				} else {
					gridAdapter.rebuildItems();
				}
				gridView.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				selectGridChapter();
			}
		} else {
			if (listView != null) {
				if (listAdapter == null) {
					listAdapter = new ChapterListAdapter(this);
					listView.setAdapter(listAdapter);
				} else {
					listAdapter.rebuildItems();
				}
				listView.setVisibility(View.VISIBLE);
				gridView.setVisibility(View.GONE);
				selectListChapter();
			}
		}
		localFileCount = countBookFiles(bookId);
	}

	/**
	 * Refuses with a toast while the book is already downloading or when BookManager reports no
	 * network. Otherwise it shows the progress dialog, stores a DownloadCallback for this chapter
	 * under the book id in the activity's fragmentCache, and starts BookDownloadService. Nothing
	 * happens without a book id.
	 */
	public void downloadChapter(int position, String chapterId) {
		if (bookId != null) {
			if (BookDownLoadUtil.isFlagSet(bookId)) {
				CustomToast.makeTextFromRes(R.string.str_cur_book_is_downloading,
						Toast.LENGTH_SHORT).show();
			} else if (!BookManager.isAvailable()) {
				CustomToast.makeTextFromRes(
						R.string.str_neterror_nonet,
						Toast.LENGTH_SHORT).show();
			} else {
				((IydBaseActivity) mContext).showProgressDialog(bookId);
				((IydBaseActivity) mContext).fragmentCache.put(bookId,
						new DownloadCallback(this, chapterId));

				// DownloadCallback rebuilds these same extras when it receives status 13.
				Bundle bundle = new Bundle();
				bundle.putString("bookid", bookId);
				bundle.putString("packorder", "0");
				bundle.putString("chapterid", chapterId);
				bundle.putString("confirmMode", "confirm");

				bundle.putBoolean("getbookinfo", true);
				bundle.putInt("work_dir", workDir);
				Intent intent = new Intent(mContext,
						BookDownloadService.class);
				intent.putExtras(bundle);
				mContext.startService(intent);
			}
		}
	}

}
