/*
 * Puts a book on the shelf for the current user. Each update method writes to a new BookDao with a
 * timestamp, a status of "1", or both, then registers the id with the BookShelfManager singleton.
 * load and release do nothing, so they can be called in any order.
 */
package cn.velvinor.ui;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.user.UserPrefs;

public class BookmarkHelper {
    private Context mContext;
    Handler handler = new Handler();

    public BookmarkHelper(Context context) {
        mContext = context;
    }

    /** Counterpart of release(); this helper holds nothing to load. */
    public void load() {
    }

    public void release() {

    }

    public void addBookmark(String bookId) {
        long result;
        BookDao bookDao = new BookDao();
        // The timestamp is the current epoch milliseconds as a decimal string. A result of -1
        // shows the add_fail toast, but the book is still added to BookShelfManager afterwards.
        result = bookDao.updateBookDate(mContext,
                System.currentTimeMillis() + "",
                bookId, UserPrefs.getUSER());

        if (result == -1) {
            CustomToast
                    .makeTextFromRes(
                            R.string.add_fail, Toast.LENGTH_LONG)
                    .show();
        }

        BookShelfManager.getInstance(mContext).addBookById(bookId);
    }

    public void updateBookmark(String bookId) {
        BookDao bookDao = new BookDao();
        // This method writes no timestamp and ignores the result, so no toast appears when the
        // write fails.
        bookDao.updateBookStatus(mContext, "1", bookId, UserPrefs.getUSER());
        BookShelfManager.getInstance(mContext).addBookById(bookId);
    }

    public void addBookmarkFlagged(String bookId) {
        BookDao bookDao = new BookDao();
        // Writes the timestamp and status "1" in one call and uses the same -1 check as
        // addBookmark.
        long result = bookDao.updateBookDateAndRead(mContext, System.currentTimeMillis() + "",
                "1", bookId,
                UserPrefs.getUSER());

        if (result == -1) {
            CustomToast
                    .makeTextFromRes(
                            R.string.add_fail, Toast.LENGTH_LONG)
                    .show();
        }

        BookShelfManager.getInstance(mContext).addBookById(bookId);
    }
}
