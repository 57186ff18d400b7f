/*
 * Reads the current user's member books from the database, either by category name or as a
 * recent-reading list with the last-read book first.
 */
package cn.velvinor.ui.member;

import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.provider.book.BookUpdateDao;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.List;

public class MemberBookQuery {

	/**
	 * Compares category with localized labels. The undefined label maps to the tag 未分类, the all
	 * label to getUnTaggedBooks and the imported label to imported books. Any other value is used
	 * as the tag itself. category must be non-null, since contentEquals throws on null.
	 */
	public static ArrayList getBooksByCategory(String category) {
		BookDao2 dao = new BookDao2();
		ArrayList books = null;
		if (ReadingJoyApp.app.getString(R.string.common_hint_undefined)
				.contentEquals(category))
			// undefine
			books = (ArrayList) dao.getBooksByTag(ReadingJoyApp.app,
					UserPrefs.getUSER(), "未分类");

		else if (ReadingJoyApp.app
				.getString(R.string.shelf_category_all).contentEquals(
						category))
			// all
			books = (ArrayList) dao.getUnTaggedBooks(
					ReadingJoyApp.app, UserPrefs.getUSER());
		else if (ReadingJoyApp.app.getString(R.string.book_imported).contentEquals(
				category))
			// imported 导入图书
			books = (ArrayList) dao.getImportedBooks(
					ReadingJoyApp.app, UserPrefs.getUSER());
		else
			// all other tags
			books = (ArrayList) dao.getBooksByTagSorted(
					ReadingJoyApp.app, UserPrefs.getUSER(), category);

		return books;
	}

	/**
	 * 获得阅读图书
	 * 
	 * @return 返回List<BookListInfo>
	 */
	public static List getShelfBooks() {
		// Object.class is a lock any code in the process can share, so concurrent calls run one at
		// a time.
		synchronized (Object.class) {
			List books = new ArrayList();
			String recentBookId = "";
			List lastBookList= BookRecordManager
					.getInstance(ReadingJoyApp.app).getRecords();

			for (int i = 0; lastBookList != null && i < lastBookList.size(); i++) {
				BookListInfo item = (BookListInfo) lastBookList.get(i);
				// Only the first record with rank 1 is kept, and it goes first. E.g. rank-1 record
				// b2 with ids [b1, b2, ""] gives [b2, b1].
				if (item.rank == 1) {
					books.add(item);
					recentBookId = item.bookId;
					break;
				}
			}
			ArrayList bookIds = BookUpdateDao.getInstance().getAllBookIds();
			for (int j = 0; bookIds != null && j < bookIds.size(); j++) {
				String bookId = (String) bookIds.get(j);
				BookListInfo book = null;
				if ((!TextUtils.isEmpty(bookId)) && !bookId.equals(recentBookId)) {
					BookDao2 dao = new BookDao2();
					book = dao.getBook(ReadingJoyApp.app,
							bookId, UserPrefs.getUSER());
				}
				// Empty ids, the recent id and ids with no matching row leave book null and are
				// skipped.
				if (book != null) {
					books.add(book);
				}
			}
			return books;
		}

	}
}
