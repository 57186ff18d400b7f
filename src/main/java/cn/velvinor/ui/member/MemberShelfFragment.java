/*
 * Shows a member's book shelf as a three-column grid, built in the background and drawn on the UI
 * thread. loadBooksAsync starts a thread that calls reloadBooks, which under the fragment's lock
 * gathers an optional top row and the shelf list, merges them into books and derives the parallel
 * viewItems array. A posted task then calls showGrid. Taps and long presses index both arrays by
 * the same position. For tags other than the escaped constant, shelf books are ordered by the
 * first pinyin letter of their names, and the start of each letter group is recorded for the
 * letter index view.
 */
package cn.velvinor.ui.member;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.bookcity.BookTagFlag;
import cn.velvinor.bookcity.ItemPositionFlag;
import cn.velvinor.bookcity.PinyinUtil;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.contactview.BladeView;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.provider.book.BookUpdateDao;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MemberShelfFragment extends BaseTabView {

	/**
	 * Merged top and shelf books; viewItems is built from it index by index, so position i means
	 * the same book in both arrays.
	 */
	public BookListInfo[] books;
	MemberShelfCallback titleBar;
	public ShelfAdapter gridAdapter;
	private HttpRequester recommendRequest;
	Handler handler;
	/**
	 * Display data parallel to books, replaced whole on each reload under the fragment's lock and
	 * read by the click listeners.
	 */
	BookItem2[] viewItems;
	private LoadingDialog syncHelper;

	private MemberBookManager bookDataSource;
	private MemberBookOpener bookClickHandler;
	private ShelfBookRecorder imageLoader;
	private ListView bookListView;

	/**
	 * Page mode: 379 enables the top row, the long-press menu and the first-run check, 399 ignores
	 * taps, and any value other than 379 loads the total tag.
	 */
	int pageType;

	/**
	 * Start offsets of the letter groups, parallel to letters; because the top row is only added
	 * for the escaped tag, which skips grouping, these offsets are also indices into books.
	 */
	private List letterPositions;
	private List letters;
	private Map letterIndexMap;
	private Map letterBooks;
	private ArrayList topBooks;
	private ArrayList shelfBooks;
	private BladeView letterIndexView;

	protected MemberShelfFragment() {
		super(null, null);
	}

	/**
	 * Returns the books of list whose bookId matches no shelf book, in their original order; a
	 * null list or null shelf returns list itself, unfiltered. Each entry scans the whole shelf,
	 * and books with a null id never match, so they are kept.
	 */
	private List excludeShelfBooks(List list) {
		ArrayList result = new ArrayList();
		List shelf = MemberBookQuery.getShelfBooks();
		if(list != null && shelf != null) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				BookListInfo book = (BookListInfo)iterator.next();
				Iterator shelfIterator = shelf.iterator();

				boolean found = false;
				while(shelfIterator.hasNext()) {
					BookListInfo shelfBook = (BookListInfo)shelfIterator.next();
					if(book.bookId != null && shelfBook.bookId != null && book.bookId.equals(shelfBook.bookId)) {
						found = true;
						break;
					}
				}

				if(found != true) {
					result.add(book);
				}
			}

			list = result;
		}

		return list;
	}

	/**
	 * context must be an Activity; any other context makes the cast throw ClassCastException.
	 */
	final void postToUi(Runnable runnable) {
		((Activity)this.context).runOnUiThread(runnable);
	}

	/**
	 * Long-press menu, only on page type 379 and for a position valid in viewItems;
	 * books[position] is in range because buildViewItems gives both arrays the same length.
	 */
	final void showBookMenu(int position) {
		synchronized(this) {
		if(position >= 0 && this.viewItems != null && position < this.viewItems.length && this.viewItems[position] != null && this.pageType == 379) {
			if(this.viewItems[position].category == BookTagFlag.LATEST_BOOK_FLAG || this.viewItems[position].category == BookTagFlag.SHELF_BOOK_FLAG) {
				// Shelf and latest books get an action popup over the fragment's view, shown only
				// when both the popup window and the view exist.
				BookActionPopup popup = new BookActionPopup2(this, this.books[position], this.context, this.bookDataSource);
				if(popup.getPopupWindow() != null && this.getView() != null) {
					popup.getPopupWindow().showAtLocation(this.getView(), 80, 0, 0);
				}
			} else if(this.viewItems[position].category == BookTagFlag.RECOMMEND_BOOK_FLAG) {
				// Recommended books open the recommend dialog with an edit URL built from the
				// item's bookId.
				String url = "http://s.bookstore.example/mobile/reader/bs/recommend?book_id=" + this.viewItems[position].bookId + "&action=edit";
				this.showRecommendDialog(this.viewItems[position].bookname, url, this.viewItems[position].bookId);
			}
		}
		}

	}

	@Override
	public void onShow() {
	}

	/**
	 * Regroups books by initial and rebuilds all four letter index fields from scratch; books with
	 * empty names are dropped from the result.
	 */
	private ArrayList groupByLetter(ArrayList list) {
		ArrayList result = new ArrayList();
		this.letters = new ArrayList();
		this.letterPositions = new ArrayList();
		this.letterBooks = new HashMap();
		this.letterIndexMap = new HashMap();
		Iterator iterator = list.iterator();

		while(iterator.hasNext()) {
			BookListInfo book = (BookListInfo)iterator.next();
			if(TextUtils.isEmpty(book.name)) {
				continue;
			}

			// The key is the upper-cased first character of the name's pinyin form; anything that
			// fails the letter test goes to "#".
			String letter = PinyinUtil.toPinyin(book.name, 100).substring(0, 1).toUpperCase();
			if(letter.matches("^[a-z,A-Z].*$")) {
				if(this.letters.contains(letter)) {
					((ArrayList)this.letterBooks.get(letter)).add(book);
				} else {
					this.letters.add(letter);
					ArrayList group = new LetterBookList(this);
					group.add(book);
					this.letterBooks.put(letter, group);
				}
			} else {
				// Names that do not start with a latin letter are grouped under "#"
				if(this.letters.contains("#")) {
					((ArrayList)this.letterBooks.get("#")).add(book);
				} else {
					this.letters.add("#");
					ArrayList group = new ArrayList();
					group.add(book);
					this.letterBooks.put("#", group);
				}
			}
		}

		// String order puts "#" ahead of A to Z, since its code point is lower.
		Collections.sort(this.letters);
		int position = 0;

		// Example: sorted letters "#" with 1 book, "A" with 2 and "C" with 3 give start positions
		// 0, 1 and 3, and a result of 6 books in that order.
		for(int i = 0; i < this.letters.size(); i++) {
			this.letterIndexMap.put(this.letters.get(i), Integer.valueOf(position));
			this.letterPositions.add(Integer.valueOf(position));
			position += ((ArrayList)this.letterBooks.get(this.letters.get(i))).size();
		}

		for(int i = 0; i < this.letters.size(); i++) {
			String letter = (String)this.letters.get(i);
			int size = ((ArrayList)this.letterBooks.get(letter)).size();

			for(int j = 0; j < size; j++) {
				result.add((BookListInfo)((ArrayList)this.letterBooks.get(letter)).get(j));
			}
		}

		return result;
	}

	/**
	 * Joins with "?" when url has no query and "&" otherwise, so "a?b=1" becomes "a?b=1&" plus
	 * params; a null or empty url shows a network error toast and yields an empty string.
	 */
	private String appendLoginParams(String url) {
		String params = BookApiUtils.buildQueryString(this.context, "");
		String result;
		if(url != null && !"".equals(url)) {
			if(!url.contains("?")) {
				result = url + "?" + params;
			} else {
				result = url + "&" + params;
			}
		} else {
			CustomToast.makeTextFromRes(R.string.str_neterror_nourl, 1000).show();
			result = "";
		}

		return result;
	}

	/**
	 * Null or empty ids give 0 without a lookup; buildViewItems has already turned null ids into
	 * "", so those books land here.
	 */
	private int getUpdateNum(String bookId) {
		int updateNum;
		if(bookId != null && !bookId.contentEquals("")) {
			updateNum = BookUpdateDao.getInstance().getUpdateNum(bookId);
		} else {
			updateNum = 0;
		}

		return updateNum;
	}

	/**
	 * Bounds are checked against books, not viewItems; nothing happens until both the adapter and
	 * the click handler exist.
	 */
	final void onBookClick(View view, int position) {
		synchronized(this) {
		if(position >= 0 && position < this.books.length && this.gridAdapter != null && this.bookClickHandler != null) {
			this.bookClickHandler.handleBookClick(this.books[position]);
		}
		}

	}

	/**
	 * Fills topBooks only when the selected tag equals the escaped constant: a marker item flagged
	 * IYD_BI at the start position, then every shelf book; otherwise topBooks stays empty.
	 */
	private void addRecentReadBook() {
		this.topBooks = new ArrayList<>();
		if ("\u6700\u8fd1\u9605\u8bfb".contentEquals(UserPrefs.getCurMemberSelTag())) {
			BookListInfo book = new BookListInfo();
			book.tag = "iydBiJi";
			book.url = "iydBiJi.txt";
			book.positionFlag = ItemPositionFlag.STRAT_FLAG;
			book.tagFlag = BookTagFlag.IYD_BI_FLAG;
			this.topBooks.add(book);
			List books=MemberBookQuery.getShelfBooks();
			this.topBooks.addAll(books);
			// With exactly one shelf book the list has size 2, and that book is flagged as a
			// middle item.
			if(this.topBooks.size()==2){
				((BookListInfo)this.topBooks.get(1)).positionFlag = ItemPositionFlag.MID_FLAG;
			}
		}
	}

	/**
	 * Picks the source list, groups it unless the tag is the escaped constant, then flags every
	 * result as a middle shelf item, overwriting any flags it came with.
	 */
	private void loadShelfBooks() {
		this.shelfBooks = new ArrayList<>();
		ArrayList list = new ArrayList();
		String tagName = UserPrefs.getCurMemberSelTag();
		if(this.pageType == 379) {
			// On page 379 the escaped tag lists reading records minus books already on the shelf;
			// any other tag queries its category.
			if("\u6700\u8fd1\u9605\u8bfb".equals(UserPrefs.getCurMemberSelTag())) {
				for(BookListInfo book : (List<BookListInfo>)this.excludeShelfBooks(BookRecordManager.getInstance(ReadingJoyApp.app).getRecords())) {
					list.add(book);
				}
			} else {
				list = MemberBookQuery.getBooksByCategory(tagName);
			}
		} else {
			// Other page types always load the total tag, so tagName is reset to match the
			// grouping check below.
			tagName=ReadingJoyApp.app.getString(R.string.books_tag_total);
			list = MemberBookQuery.getBooksByCategory(ReadingJoyApp.app.getString(R.string.books_tag_total));
		}
		// The escaped tag keeps record order and has no letter index.
		if("\u6700\u8fd1\u9605\u8bfb".contentEquals(tagName)) {
			this.letterPositions = null;
			this.letters = null;
		} else {
			list = this.groupByLetter(list);
		}

		for(int i = 0; i < list.size(); ++i) {
			BookListInfo book = (BookListInfo)list.get(i);
			book.positionFlag = ItemPositionFlag.MID_FLAG;
			book.tagFlag = BookTagFlag.SHELF_BOOK_FLAG;
			this.shelfBooks.add(book);
		}

	}


	/**
	 * Top books come first, then shelf books; both source lists are nulled afterwards, so each
	 * reload must rebuild them before merging.
	 */
	private BookListInfo[] mergeBooks() {
		ArrayList list = new ArrayList();
		if(this.topBooks != null) {
			list.addAll(this.topBooks);
		}

		if(this.shelfBooks != null) {
			list.addAll(this.shelfBooks);
		}

		this.topBooks = null;
		this.shelfBooks = null;
		BookListInfo[] merged = new BookListInfo[list.size()];

		for(int i = 0; list != null && i < list.size(); ++i) {
			merged[i] = (BookListInfo)list.get(i);
		}

		return merged;
	}

	/**
	 * Runs on LoadDataThread2 under the fragment's lock, which also guards showBookMenu and
	 * onBookClick; the order matters because mergeBooks consumes both lists and buildViewItems
	 * reads books.
	 */
	final void reloadBooks() {
		synchronized(this) {
			if(this.pageType == 379) {
				this.addRecentReadBook();
			}
			this.loadShelfBooks();
			this.books = this.mergeBooks();
			this.buildViewItems();
		}
	}

	/**
	 * Must run on the UI thread; the first call creates the adapter with three columns and both
	 * listeners and attaches it to the list view, while later calls only swap in the new
	 * viewItems.
	 */
	final void showGrid() {
		if(this.gridAdapter == null) {
			this.gridAdapter = new ShelfAdapter(this.context, this.imageLoader, this.bookClickHandler, this.bookDataSource, this.bookListView, this.pageType);
			this.gridAdapter.replaceItems(this.viewItems);
			this.gridAdapter.setNumColumns(3);
			this.gridAdapter.setOnItemClickListener(new BookItemClickListener(this));
			this.gridAdapter.setOnItemLongClickListener(new BookItemLongClickListener(this));
			this.bookListView.setAdapter(this.gridAdapter);
		} else {
			this.gridAdapter.setItems(this.viewItems);
		}


	}

	/**
	 * Copies each book into a display item, first replacing null icon, url and bookId with empty
	 * strings so the string calls below never see null.
	 */
	private void buildViewItems() {
		this.viewItems = new BookItem2[this.books.length];

		for(int i = 0; i < this.books.length; ++i) {
			this.books[i].icon = this.books[i].icon == null ? "" : this.books[i].icon;
			this.books[i].url = this.books[i].url == null ? "" : this.books[i].url;
			this.books[i].bookId = this.books[i].bookId == null ? "" : this.books[i].bookId;
			this.viewItems[i] = new BookItem2();
			this.viewItems[i].updateNum = this.getUpdateNum(this.books[i].bookId);
			this.viewItems[i].sortOrder = this.books[i].state;
			this.viewItems[i].bookname = this.books[i].name;
			this.viewItems[i].downloading = false;
			this.viewItems[i].timestamp = this.books[i].date;
			// A url containing "iyd/books" has that part replaced, so "x/iyd/books/y" becomes "x/"
			// + appName + ".books/y".
			if(this.books[i].url.indexOf("iyd/books") != -1) {
				this.books[i].url = this.books[i].url.replace("iyd/books",BookManager.appName+".books");
			}
			this.viewItems[i].url = this.books[i].url;
			this.viewItems[i].coverUrl = this.books[i].icon;
			// An empty bookId leaves the item's bookId at its default.
			if(!this.books[i].bookId.equals("")) {
				this.viewItems[i].bookId = this.books[i].bookId;
			}

			this.viewItems[i].pinned = false;
			this.books[i].bookStatus = this.books[i].bookStatus == null ? "" : this.books[i].bookStatus;
			// "favor" sets the new mark, the 推荐 status sets the top mark, and only statuses other
			// than buy, favor and 推荐 count as finished.
			if("favor".equals(this.books[i].bookStatus)) {
				this.viewItems[i].showNewMark = true;
			} else {
				this.viewItems[i].showNewMark = false;
			}

			if("推荐".equals(this.books[i].bookStatus)) {
				this.viewItems[i].showTopMark = true;
			} else {
				this.viewItems[i].showTopMark = false;
			}

			if("buy".equals(this.books[i].bookStatus)) {
				this.viewItems[i].finished = false;
			} else if("favor".equals(this.books[i].bookStatus)) {
				this.viewItems[i].finished = false;
			} else if("推荐".equals(this.books[i].bookStatus)) {
				this.viewItems[i].finished = false;
			} else {
				this.viewItems[i].finished = true;
			}

			this.viewItems[i].hidden = false;
			// An item is paused only when a chapter record exists for its bookId and its status is
			// not "favor".
			if(CloudUtils.findChapter(this.books[i].bookId, this.context) == null) {
				this.viewItems[i].paused = false;
			} else if(this.viewItems[i].showNewMark) {
				this.viewItems[i].paused = false;
			} else {
				this.viewItems[i].paused = true;
			}

			this.viewItems[i].checked = false;
			this.viewItems[i].category = this.books[i].tagFlag;
			this.viewItems[i].edgeFlag = this.books[i].positionFlag;
			this.viewItems[i].extra = this.books[i].extraInfoA;
			// Latest and shelf books with no extra text get the default shelf comment.
			if((viewItems[i].category == BookTagFlag.LATEST_BOOK_FLAG || viewItems[i].category == BookTagFlag.SHELF_BOOK_FLAG) && (viewItems[i].extra==null || viewItems[i].extra.contentEquals("") )){
				viewItems[i].extra = context.getText(R.string.str_shelf_default_comment).toString();
			}
			viewItems[i].sourceType =books[i].bookStatus;
		}
	}

	/**
	 * Null or empty ids do nothing; otherwise the book is removed from local storage for the
	 * current user, then a delete request goes out through a requester created once and reused
	 * with handler.
	 */
	public void removeRecommend(String bookId) {
		if(bookId != null && !bookId.contentEquals("")) {
			BookDao2 mNoticeDao = new BookDao2();
			mNoticeDao.removeBook(this.context, bookId, UserPrefs.getUSER());
			if(this.recommendRequest == null) {
				this.recommendRequest = new HttpRequester(ReadingJoyApp.app, this.handler);
			}

			String url = this.appendLoginParams("https://s.bookstore.example/mobile/reader/bs/doRecommend?book_id=" + bookId + "&action=delete");
			recommendRequest.getChecked(url, 2);
		}

	}

	/**
	 * Tells the title bar the current tag and hides the letter index only when the tag equals the
	 * escaped constant (page 389 compares the total tag instead), then reloads.
	 */
	public void refreshView() {

		String tagName = UserPrefs.getCurMemberSelTag();

		titleBar.onCategoryChanged(tagName);
		if ("\u6700\u8fd1\u9605\u8bfb".equals(pageType == 389 ? ReadingJoyApp.app
				.getString(R.string.books_tag_total) : tagName)) {
			letterIndexView.setVisibility(View.GONE);
		} else {
			letterIndexView.setVisibility(View.VISIBLE);
		}
		this.loadBooksAsync();
	}

	/**
	 * Each resume starts a new first-run check thread and restarts the sync loading dialog when
	 * one exists.
	 */
	@Override
	public void onResume() {
		super.onResume();
		CheckFirstRunThread thread = new CheckFirstRunThread(this);
		thread.start();
		if(this.syncHelper != null) {
			this.syncHelper.startLoading(this.syncHelper);
		}

	}

	/**
	 * Each call starts a new thread; overlapping reloads take turns on the fragment's lock in
	 * reloadBooks.
	 */
	public void loadBooksAsync() {
		LoadDataThread2 thread = new LoadDataThread2(this);
		thread.start();
	}

	public void showRecommendDialog(String title, String url, String bookId) {
		RecommendDialog2 dialog = new RecommendDialog2(this, this.context, title, url, bookId);
		dialog.show(0);
	}
}
