/*
 * Background loader for the combined list shelf: it shows the loading dialog through the shelf's
 * handler, picks a book source from the selected tag, sorts the result by title and posts it to
 * that handler as message 1, where the list is filled on the handler's thread.
 */
package cn.velvinor.ui.shelf;

import android.os.Message;

import java.util.Collections;
import java.util.List;

import cn.velvinor.provider.book.BookDao;
import cn.velvinor.user.UserPrefs;

class LoadListThread extends Thread {
	final CombinedListViewShelf shelf;

	LoadListThread(CombinedListViewShelf shelf) {
		this.shelf = shelf;
	}

	@Override
	public void run() {
		if (shelf.loadingDialog != null) {
			// The dialog is shown through the handler because this code runs off the UI thread.
			shelf.mHandler.post(new Runnable() {
				public void run() {
					shelf.loadingDialog.show();
				}
			});
		}

		String currentUser = UserPrefs.getCurSelTag();
		BookDao bd = new BookDao();
		List books = null;
		if ("全部".equalsIgnoreCase(currentUser)) {
			books = ShelfUtils.getMergedBookList(shelf.mContext);
		} else if (shelf.mContext.getString(R.string.bookshelf_import)
				.equalsIgnoreCase(currentUser)) {
			books = bd.getImportedBooks(shelf.mContext, UserPrefs.getUSER());
		} else if ("本地导入".equalsIgnoreCase(currentUser)) {
			books = bd.getLocalBooks(shelf.mContext, UserPrefs.getUSER());
		} else if ( "网盘导入".equalsIgnoreCase(currentUser)) {
			books = bd.getNetDiskBooks(shelf.mContext, UserPrefs.getUSER());
		} else if ("会员".equalsIgnoreCase(currentUser)) {
			books = ShelfUtils.getBookCityList(shelf.mContext);
		} else {
			// Any tag not matched above is treated as a user tag and its books are queried by that
			// tag's name.
			books = bd.getBooksByTag(shelf.mContext, UserPrefs.getUSER(), currentUser);
		}
		Collections.sort(books, new BookTitleComparator());
		Message message = new Message();
		message.what = 1;
		message.obj = books;
		shelf.mHandler.sendMessage(message);
	}
}
