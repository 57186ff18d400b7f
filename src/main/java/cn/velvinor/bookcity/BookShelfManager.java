/*
 * Keeps a capped bookshelf in LastReadBookDao with two buckets. Books whose status is the download
 * string or "import" go to an imported bucket of 25; all others go to a recent bucket of 50.
 * saveItem updates a stored book and hands new ones to insertLimited, which trims the oldest
 * entries before adding. getShelfBooks and getMergedShelf read both buckets, sort them with
 * ReadTimeComparator and cut the result to 50.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.text.TextUtils;

import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.LastReadBookDao;
import cn.velvinor.ui.BookShelfUtils;
import cn.velvinor.ui.shelf.ReadTimeComparator;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BookShelfManager {

	/**
	 * Reassigned on every getInstance call, so callers must go through getInstance before any
	 * other method.
	 */
	private static LastReadBookDao store;
	private static BookShelfManager instance;
	private Context mContext;

	private BookShelfManager(Context context) {
		this.mContext = context;
	}

	/**
	 * Only the first caller's context is kept; later contexts are ignored.
	 */
	public static BookShelfManager getInstance(Context context) {
		store = LastReadBookDao.getInstance();
		if (instance == null) {
			instance = new BookShelfManager(context);
		}
		return instance;
	}

	/**
	 * 移除书籍
	 */
	public boolean removeBook(String bookId) {
		// Deletes from both buckets because the id's bucket is not known here.
		if (!TextUtils.isEmpty(bookId)) {
			store.deleteImported(bookId);
			store.deleteRecent(bookId);
			return true;
		}
		return false;
	}

	/**
	 * 按Id加载当前用户的书籍并保存到书架
	 */
	public void addBookById(String bookId) {
		BookListInfo book = new BookDao().getBookByIdAndUser(mContext, bookId,
				UserPrefs.getUSER());
		if (book != null) {
			saveItem(book);
		}
	}

	/**
	 * 按Url加载当前用户的书籍并保存到书架
	 */
	public void addBookByKey(String bookKey) {
		BookListInfo book = new BookDao().getBookByUrlAndUser(mContext,
				bookKey, UserPrefs.getUSER());
		if (book != null) {
			saveItem(book);
		}
	}

	/**
	 * 超额保存，将最近阅读较早的书删除，导入书籍与下载书籍单独计数
	 */
	public void insertLimited(BookListInfo item) {
		// An empty status means the book fits neither bucket, so it is dropped silently.
		String source = item.bookStatus;
		if (!TextUtils.isEmpty(source)) {
			if (mContext.getResources().getString(R.string.book_download)
					.equals(source) || "import".equals(source)) {
				// A book already in either bucket is never added again, so one id never sits in
				// both.
				if (!store.hasImported(item.bookId)
						&& !store.hasRecent(item.bookId)) {
					int currentImportedCount = store.getImportedCount();
					// A negative count aborts the insert without trimming.
					if (currentImportedCount < 0) {
						return;
					}

					if (currentImportedCount >= 25) {
						// Trims just enough to make room for one. Example: 25 stored trims 25 - 25
						// + 1 = 1, leaving 24, and the add brings it back to 25. If the trim
						// fails, the book is not added.
						if (store.trimImported(currentImportedCount
								- 25 + 1)) {
							store.addImported(item);
						}
					} else {
						store.addImported(item);
					}

				}

			} else {
				if (!store.hasRecent(item.bookId)
						&& !store.hasImported(item.bookId)) {
					int currentRecentCount = store.getRecentCount();
					if (currentRecentCount < 0) {
						return;
					}

					if (currentRecentCount >= 50) {
						// Same arithmetic as the imported branch, with a cap of 50.
						if (store.trimRecent(currentRecentCount
								- 50 + 1)) {
							store.addRecent(item);
						}
					} else {
						store.addRecent(item);
					}

				}
			}
		}
	}

	/**
	 * 保存指定项
	 */
	public void saveItem(BookListInfo item) {
		String source = item.bookStatus;
		String bookId = item.bookId;
		if (!TextUtils.isEmpty(source)) {
			if (mContext.getResources().getString(R.string.book_download)
					.equals(source) || "import".equals(source)) {
				// Books without an id are skipped in both branches.
				if (!TextUtils.isEmpty(bookId)) {
					/** 导入列表 */
					if (store.hasImported(bookId)) {
						store.updateImported(item);
					} else {
						// New books go through insertLimited so the bucket cap still holds.
						insertLimited(item);
					}
				}
			} else {
				if (!TextUtils.isEmpty(bookId)) {
					if (store.hasRecent(bookId)) {
						store.updateRecent(item);
					} else {
						insertLimited(item);
					}
				}
			}
		}
	}

	/**
	 * 批量保存
	 */
	public void saveItems(List<BookListInfo> items) {

		if (items != null) {
			int actualCount = 25;
			int totalCount = items.size();
			List<BookListInfo> saveOrderList = new ArrayList<BookListInfo>();
			for (int i = 0; i < totalCount; i++) {
				BookListInfo item = items.get(i);
				if (item != null) {
					// Books whose url is already imported are skipped, and null items are ignored.
					if (!store.hasImportedUrl(item.url)) {
						saveOrderList.add(item);
					}

					// 如果保存列表已经达到上限，停止继续遍历图书
					if (saveOrderList.size() >= 25) {
						break;
					}
				}
			}
			// 数据库中现存数据可占有容量
			int currentDbCanSaveSize = actualCount - store.getImportedCount();

			// The free space is compared with the number of books to be saved. Example: 10
			// stored and 25 to save gives 15 free and 10 to trim.
			if (currentDbCanSaveSize >= saveOrderList.size()) {
				// 数据库可存完
				store.addImportedBooks(saveOrderList);
			} else {
				// 数据库存不完，则删除超出部分,再重试
				int needClearCount = saveOrderList.size() - currentDbCanSaveSize;
				// Capped so a negative stored count cannot make the trim exceed the bucket size.
				if (needClearCount > actualCount) {
					needClearCount = actualCount;
				}

				// Nothing is saved if the trim fails.
				if (store.trimImported(needClearCount)) {
					store.addImportedBooks(saveOrderList);
				}
			}

		}
	}

	/**
	 * 加载用户本地书籍
	 */
	public void loadUserBooks() {
		if (!TextUtils.isEmpty(UserPrefs.getUSER())) {
			List<BookListInfo> list = new BookDao().getAllBooks(mContext,
					UserPrefs.getUSER());
			if (list != null && list.size() > 0) {
				for (BookListInfo item : list) {
					if (item != null) {
						insertLimited(item);
					}
				}
			}
		}
	}

	/**
	 * 根据阅读时间，对书架列表进行排序 获取经历过书籍变化后的书架列表
	 */
	public List getShelfBooks() {
		// Both read methods lock the same class object, so they never interleave with each other.
		synchronized (Object.class) {
			List<BookListInfo> list = new ArrayList<BookListInfo>();
			list.addAll(store.getRecentBooks());
			list.addAll(store.getImportedBooks());

			if (list != null && list.size() > 0) {
				ReadTimeComparator comparator = new ReadTimeComparator();
				Collections.sort(list, comparator);
			}

			// Removing index 50 repeatedly drops the tail after sorting.
			while (list.size() > 50) {
				list.remove(50);
			}
			return list;
		}
	}

	public List getMergedShelf() {
		synchronized (Object.class) {
			List<BookListInfo> shelfList = new ArrayList<BookListInfo>();
			// 拉取未读的导入书 itemList列表
			List<BookListInfo> importedBookList = store.getUnreadImportedBooks();
			if (importedBookList != null) {
				// Only the first 25 unread imported books are kept.
				while (importedBookList.size() > 25) {
					importedBookList
							.remove(25);
				}
			}

			// 拉取近期阅读的itemList列表
			List recentBookList = store.getRecentBooks();
			shelfList.addAll(recentBookList);
			if (importedBookList != null) {
				shelfList.addAll(importedBookList);
			}
			if (shelfList != null && shelfList.size() > 0) {
				ReadTimeComparator comparator = new ReadTimeComparator();
				Collections.sort(shelfList, comparator);
			}

			// 拉取需放在书架列表前部的书籍，并从已有列表中剔除相同书籍
			List positionBookList = BookShelfUtils.getShelfBooks();
			if (positionBookList != null) {
				for (Object obj : positionBookList) {
					BookListInfo posBook = (BookListInfo) obj;
					for (int i = 0; shelfList != null && i < shelfList.size(); i++) {
						BookListInfo book = shelfList.get(i);
						// Ids are compared ignoring case, and only the first match is removed.
						// This keeps a pinned book from appearing twice once it is prepended.
						if (posBook.bookId.equalsIgnoreCase(book.bookId)) {
							shelfList.remove(i);
							break;
						}
					}
				}
			}
			if (positionBookList != null) {
				// Pinned books go to the front in their own order and are not re-sorted.
				shelfList.addAll(0, positionBookList);
			}

			if (shelfList != null) {
				// 限制总长度
				while (shelfList.size() > 50) {
					shelfList.remove(50);
				}
			}
			return shelfList;
		}
	}
}
