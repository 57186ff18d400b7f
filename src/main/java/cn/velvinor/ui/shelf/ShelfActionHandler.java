/*
 * Carries out the bookmark operations of BookmarkHelper by writing each change for the current
 * user through two DAOs and then informing the shelf and record managers. Each operation runs in
 * the same order: update BookDao, add the book to BookShelfManager, update BookDao2, then save a
 * user record through BookRecordManager. A -1 result from either DAO call that sets the date shows
 * the same failure toast but does not stop the later steps, so both managers are updated even when
 * a write fails.
 */
package cn.velvinor.ui.shelf;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.ui.BookmarkHelper;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.user.UserPrefs;

public class ShelfActionHandler extends BookmarkHelper {
	Handler handler = new Handler();
	private Context mContext;

	public ShelfActionHandler(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void addBookmark(String bookId) {
		// The date is the current time in milliseconds turned into a string, so a clock reading of
		// 1700000000000 is stored as "1700000000000".
		long add = new BookDao().updateBookDate(mContext, "" + System.currentTimeMillis(), bookId, UserPrefs.getUSER());
		if (add == -1) {
			CustomToast.makeTextFromRes(R.string.fail_add_shelf, Toast.LENGTH_LONG).show();
		}
		BookShelfManager.getInstance(mContext).addBookById(bookId);

		long add2 = new BookDao2().updateDate(mContext, "" + System.currentTimeMillis(), bookId, UserPrefs.getUSER());
		if (add2 == -1) {
			CustomToast.makeTextFromRes(R.string.fail_add_shelf, Toast.LENGTH_LONG).show();
		}
		BookRecordManager.getInstance(mContext).saveUserRecord(bookId);
	}

	@Override
	public void updateBookmark(String bookId) {
		// Only the read flag is set to "1" here; the date is left as it is and no result is
		// checked, so this path never shows a toast.
		new BookDao().updateBookReadFlag(mContext, "1", bookId, UserPrefs.getUSER());
		BookShelfManager.getInstance(mContext).addBookById(bookId);

		new BookDao2().updateRead(mContext, "1", bookId, UserPrefs.getUSER());
		BookRecordManager.getInstance(mContext).saveUserRecord(bookId);
	}

	@Override
	public void addBookmarkFlagged(String bookId) {
		long add = new BookDao().updateBookDateAndRead(mContext, "" + System.currentTimeMillis(), "1", bookId, UserPrefs.getUSER());
		if (add == -1) {
			CustomToast.makeTextFromRes(R.string.fail_add_shelf, Toast.LENGTH_LONG).show();
		}
		BookShelfManager.getInstance(mContext).addBookById(bookId);

		long add2 = new BookDao2().updateDateAndRead(mContext, "" + System.currentTimeMillis(), "1", bookId, UserPrefs.getUSER());
		if (add2 == -1) {
			CustomToast.makeTextFromRes(R.string.fail_add_shelf, Toast.LENGTH_LONG).show();
		}
		BookRecordManager.getInstance(mContext).saveUserRecord(bookId);
	}

	@Override
	public void release() {
	}
}
