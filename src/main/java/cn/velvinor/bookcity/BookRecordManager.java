/*
 * Keeps the recently read book list: records go into the LastReadBookStore, while counts and
 * listings for the current user come from BookDao2. saveRecord updates a stored book or falls back
 * to insertRecord, which caps the store at 50 rows by trimming the oldest first. getInstance must
 * run before any record method, because it sets the static store they use.
 */
package cn.velvinor.bookcity;

import android.content.Context;
import android.text.TextUtils;

import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.provider.book.LastReadBookStore;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class BookRecordManager {

	private Context mContext;
	private static BookRecordManager instance; // 唯一实例

	public static BookRecordManager getInstance(Context context) {
		// The store is fetched again on every call, even when the instance already exists.
		db = LastReadBookStore.getInstance();

		if (instance == null) {
			instance = new BookRecordManager(context);
		}
		return instance;
	}

	private BookRecordManager(Context context) {
		mContext = context;
	}
	private static LastReadBookStore db;

	public boolean deleteRecord(String bookCode) {
		if (!TextUtils.isEmpty(bookCode)) {
			db.deleteByBookId(bookCode);
			return true;
		}
		return false;
	}

	/** 根据书籍ID和USER获取本地书籍如果改书籍存在则更新保存 */
	public void saveUserRecord(String bookId) {
		BookListInfo bookList = new BookDao2().getBookByBookId(mContext, bookId, UserPrefs.getUSER());
		if (bookList != null) {
			saveRecord(bookList);
		}
	}
	/** 保存最近阅读下载中的数据 */
	public void insertRecord(BookListInfo bookList) {
		String bookCode = bookList.bookId;
		if (TextUtils.isEmpty(bookCode)) {
			return;
		}
		String bookId = bookList.bookId;
		boolean isExits = db.isBookStored(bookId);
		if (!isExits) {
			int currentNum = this.db.count();

			// A count below zero skips the insert. At 53 rows, trimOldest(4) leaves 49, so the
			// insert brings the total back to 50; if the trim fails, nothing is inserted.
			if (currentNum >= 0) {
				// 最多保留50条记录，超出时先删除最早的记录
				if (currentNum >= 50) {
					if (this.db.trimOldest(currentNum - 50 + 1)) {
						db.insert(bookList);
					}
				} else {
					db.insert(bookList);
				}
			}

		}

	}

	/** 保存最近阅读下载中的数据 */
	public void saveRecord(BookListInfo bookList) {
		String bookCode = bookList.bookId;
		String bookId = bookList.bookId;
		if (TextUtils.isEmpty(bookCode) || TextUtils.isEmpty(bookId)) {
			return;
		}

		boolean isExits = db.isBookStored(bookId);
		if (isExits) {
			db.update(bookList);
		} else {
			insertRecord(bookList);
		}
	}

	public int getRecordCount() {
		return new BookDao2().getBookCount(mContext, UserPrefs.getUSER());
	}


	public List getRecords() {
		List<BookListInfo> allHistoryList = new ArrayList<BookListInfo>();
		List<BookListInfo> tempList = new BookDao2().getBooksByUser(mContext, UserPrefs.getUSER());
		allHistoryList.addAll(tempList);
		return allHistoryList;
	}

}
