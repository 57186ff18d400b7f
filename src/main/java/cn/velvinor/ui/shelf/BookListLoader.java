/*
 * Loads the book list for the currently selected shelf tag on its own thread and hands the result
 * to the shelf's handler. run reads the tag from UserPrefs and fetches books from BookDao or
 * BookShelfManager, depending on which tag matches. For some tags it puts fixed pseudo-entries at
 * the front of the list. It then sends the list as message 1 to shelf.mHandler, so the code that
 * receives it runs on the handler's thread instead of this worker.
 */
package cn.velvinor.ui.shelf;

import android.os.Message;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.cache.DrawableCache;
import cn.velvinor.user.UserPrefs;

import java.util.Collections;
import java.util.List;

class BookListLoader extends Thread{
	
	final GridViewShelf shelf;
	
	BookListLoader(GridViewShelf sherf){
		this.shelf = sherf;
	}
	
	@Override
	public void run() {
		List<BookListInfo> tBookList;
		
		String tag = UserPrefs.getCurSelTag();
		BookDao bookDao = new BookDao();
		
		// Tags are compared case-insensitively in a fixed order and the first match wins. Any tag
		// that matches none of them falls through to a per-tag database query.
		if ("全部".equalsIgnoreCase(tag)) {
			tBookList = bookDao.getAllBooks(shelf.mContext, UserPrefs.getUSER());
			// Only this branch and the per-tag branch sort by title. The other branches keep the
			// order their source returns.
			if (tBookList != null) Collections.sort(tBookList, new BookTitleComparator());
		}else if("最近阅读".equalsIgnoreCase(tag)){
			tBookList = BookShelfManager.getInstance(shelf.mContext).getMergedShelf();
			//add note book item
			BookListInfo noteBook = new BookListInfo();
			noteBook.bookId = "iydnote";
			noteBook.date = Long.MAX_VALUE;
			// Pseudo-entries get the largest possible date and sort letter "A". GridShelfAdapter
			// picks the note and add-book cell layouts by matching these exact names.
			noteBook.name = "阅读笔记";
			noteBook.extraInfoC = "aiyuedushuzai";
			noteBook.sortLetter = "A";
			noteBook.icon = DrawableCache.getDrawableUri("gridshelf_iydbiji");
			if (tBookList != null) tBookList.add(0,noteBook);

			//add add book item
			BookListInfo addBook = new BookListInfo();
			addBook.bookId = "iydadd";
			addBook.date = Long.MAX_VALUE;
			addBook.name = "添加新图书";
			addBook.extraInfoC = "tianjiaxintushu";
			addBook.sortLetter = "A";
			addBook.icon = DrawableCache.getDrawableUri("add_book_cover_list");
			// Both entries are inserted at index 0, so the add entry ends up first, the note entry
			// second and the real books after them. With a null list neither entry is added.
			if (tBookList != null) tBookList.add(0,addBook);
		}else if(shelf.mContext.getString(R.string.netsave).equalsIgnoreCase(tag)){
			tBookList = bookDao.getImportedBooks(shelf.mContext, UserPrefs.getUSER());
			//add help book item
			BookListInfo helpBook = new BookListInfo();
			helpBook.bookId = "iydhelp";
			helpBook.date = Long.MAX_VALUE;
			helpBook.name = "网络上传帮助";
			helpBook.extraInfoC = "wangshanghelp";
			helpBook.sortLetter = "A";
			helpBook.icon = DrawableCache.getDrawableUri("gridshelf_helpbook");
			// When the DAO returns null the help entry is dropped and the message carries null.
			if (tBookList != null) tBookList.add(0,helpBook);
		}else if("本地导入".equalsIgnoreCase(tag)){
			//本地导入
			tBookList = bookDao.getLocalBooks(shelf.mContext, UserPrefs.getUSER());
			//add import item
			BookListInfo importBook = new BookListInfo();
			importBook.bookId = "iydimport";
			importBook.date = Long.MAX_VALUE;
			importBook.name = "本地导入";
			importBook.extraInfoC = "bendidaoru";
			importBook.sortLetter = "A";
			importBook.icon = DrawableCache.getDrawableUri("import_gridview_button_bg");
			if (tBookList != null) tBookList.add(0,importBook);
		}else if("网盘导入".equalsIgnoreCase(tag)){
			//网盘导入
			tBookList = bookDao.getNetDiskBooks(shelf.mContext, UserPrefs.getUSER());
			//add import item
			BookListInfo importBook = new BookListInfo();
			importBook.bookId = "iydimport";
			importBook.date = Long.MAX_VALUE;
			importBook.name = "网盘导入";
			importBook.extraInfoC = "wangpandaoru";
			importBook.sortLetter = "A";
			importBook.icon = DrawableCache.getDrawableUri("import_gridview_button_bg");
			if (tBookList != null) tBookList.add(0,importBook);
		}else{
			tBookList = bookDao.getBooksByTag(shelf.mContext, UserPrefs.getUSER(), tag);
			Collections.sort(tBookList, new BookTitleComparator());
		}
				
		// The message is sent even when the list is null, so the handler has to accept a null obj.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = tBookList;
		shelf.mHandler.sendMessage(msg);
	}
}
