/*
 * Loads the books for the currently selected tag off the UI thread. It sorts them with
 * BookTitleComparator and hands the list to the shelf's handler as a message with what = 1.
 */
package cn.velvinor.ui.shelf;

import android.os.Message;

import cn.velvinor.R;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.user.UserPrefs;

import java.util.Collections;
import java.util.List;

class BookLoadThread extends Thread{
		final ListViewShelf shelf;

		BookLoadThread(ListViewShelf listViewShelf) {
			this.shelf = listViewShelf;
		}
		public void run(){
			String curTag = UserPrefs.getCurSelTag();
			BookDao bookDao = new BookDao();
			List<BookListInfo> data = null;
			// Tags are compared case-insensitively and in this order. Three fixed literal tags and
			// the cmfavor string each map to their own query, and any other tag name goes to
			// getBooksByTag.
			if("全部".equalsIgnoreCase(curTag)){
				data = bookDao.getAllBooks(shelf.mContext, UserPrefs.getUSER());				
			}else if(shelf.mContext.getString(R.string.cmfavor).equalsIgnoreCase(curTag)){
				data = bookDao.getImportedBooks(shelf.mContext, UserPrefs.getUSER());
			}else if("本地导入".equalsIgnoreCase(curTag)){
				data = bookDao.getLocalBooks(shelf.mContext, UserPrefs.getUSER());
			}else if("网盘导入".equalsIgnoreCase(curTag)){
				data = bookDao.getNetDiskBooks(shelf.mContext, UserPrefs.getUSER());
			}else {
				data = bookDao.getBooksByTag(shelf.mContext, UserPrefs.getUSER(), curTag);
			}
			// Sorting happens here, before the post, so the receiving thread gets an ordered list.
			Collections.sort(data, new BookTitleComparator());
			Message msg = new Message();
			msg.what = 1;
			msg.obj = data;
			shelf.mHandler.sendMessage(msg);
		}
	};
