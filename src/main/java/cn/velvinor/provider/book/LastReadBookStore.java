/*
 * Keeps a provider-backed table of last-read books at BOOK_CITY_URI, turning BookListInfo objects
 * into rows with toContentValues for insert and update, and rows back into objects with
 * cursorToBookInfo for trimOldest. A single shared instance is created lazily by getInstance, and
 * every operation goes through the application's content resolver. Methods catch each exception,
 * print it and report failure only through their return value: false from the boolean methods, -1
 * from count, and nothing from insert and update.
 */
package cn.velvinor.provider.book;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.provider.subscriptionlastreadbook.SubscriptionLastReadBookUris;
import cn.velvinor.bookcity.PinyinUtil;

public class LastReadBookStore {
	
	private static LastReadBookStore sInstance;
	private LastReadBookStore(){
		
	}
	
	/**
	 * Reads the row at the cursor's current position; several fields take columns with other
	 * names, such as description from bookcategory, state from starlevel, rank from isread and
	 * extraInfoA from comment. The pyname column is not read back.
	 */
	private BookListInfo cursorToBookInfo(Cursor c) {
		
		BookListInfo book = new BookListInfo();
		book.bookId = c.getString(c.getColumnIndex("bookid"));
		book.name = c.getString(c.getColumnIndex("bookname"));
		book.author = c.getString(c.getColumnIndex("bookauthor"));
		book.bookStatus = c.getString(c.getColumnIndex("bookstatus"));
		book.description = c.getString(c.getColumnIndex("bookcategory"));
		book.state = c.getInt(c.getColumnIndex("starlevel"));
		book.url = c.getString(c.getColumnIndex("url"));
		book.date = c.getLong(c.getColumnIndex("date"));
		book.rank = c.getInt(c.getColumnIndex("isread"));
		book.icon = c.getString(c.getColumnIndex("icon"));
		book.sortId = c.getInt(c.getColumnIndex("sortid"));
		book.size = c.getLong(c.getColumnIndex("size"));
		book.tag = c.getString(c.getColumnIndex("tag"));
		book.extraInfoA = c.getString(c.getColumnIndex("comment"));
		return book;
	}
	
	/**
	 * Null fields and -1 numeric fields are left out, so update keeps the stored value of every
	 * column they map to.
	 */
	private ContentValues toContentValues(BookListInfo bookListInfo) {
		
		ContentValues c = new ContentValues();
		if (bookListInfo.bookId != null) {
			c.put("bookid", bookListInfo.bookId);
		}
		if (bookListInfo.name != null) {
			c.put("bookname", bookListInfo.name);
		}
		if (bookListInfo.author != null) {
			c.put("bookauthor", bookListInfo.author);
		}
		if (bookListInfo.bookStatus != null) {
			c.put("bookstatus", bookListInfo.bookStatus);
		}
		if (bookListInfo.description != null) {
			c.put("bookcategory", bookListInfo.description);
		}
		if (bookListInfo.url != null) {
			c.put("url", bookListInfo.url);
		}
		if (bookListInfo.state != -1) {
			c.put("starlevel", bookListInfo.state);
		}
		// pyname is derived from name, so it is written only together with a new name and stays
		// matched to it.
		if (bookListInfo.name != null) {
			c.put("pyname", PinyinUtil.toPinyin(bookListInfo.name, 100));
		}
		
		if (bookListInfo.icon != null) {
			c.put("icon", bookListInfo.icon);
		}
		
		if (bookListInfo.tag != null) {
			c.put("tag", bookListInfo.tag);
		}
		if (bookListInfo.extraInfoA != null) {
			c.put("comment", bookListInfo.extraInfoA);
		}
		if (bookListInfo.date != -1) {
			c.put("date", bookListInfo.date);
		}
		
		if (bookListInfo.rank != -1) {
			c.put("isread", bookListInfo.rank);
		}
		if (bookListInfo.sortId != -1) {
			c.put("sortid", bookListInfo.sortId);
		}
		if (bookListInfo.size != -1) {
			c.put("size", bookListInfo.size);
		}
		return c;
	}
	
	public static LastReadBookStore getInstance(){
		if(sInstance == null){
			sInstance = new LastReadBookStore();
		}
		return sInstance;
	}
	/**
	 * Deletes up to self of the oldest rows, ordered by ascending date; for example, with self 2
	 * and rows dated 10, 20 and 30, the rows dated 10 and 20 are removed. A self of zero or less
	 * deletes nothing and returns true.
	 */
	public  boolean trimOldest(int self){
		Cursor c = null;
		boolean res = true;
		try{
			c = ReadingJoyApp.app.getContentResolver().query(SubscriptionLastReadBookUris.BOOK_CITY_URI, null, 
					null, null, "date asc");
			int i = 0;//obtain bookid from cursor
			String bookId = null;
			for(;i<self;i++){
				if(c!=null && c.moveToNext()){
					BookListInfo bookinfo = cursorToBookInfo(c);
					if(bookinfo !=null){
						bookId = bookinfo.bookId;
					}
				}
				// Once the cursor has no more rows, bookId keeps its previous value, so later
				// passes delete by that same id again; passes before any id has been read are
				// skipped.
				if (TextUtils.isEmpty(bookId)) {
					continue;
				}else {
					ReadingJoyApp.app.getContentResolver().delete(SubscriptionLastReadBookUris.BOOK_CITY_URI,  
							"bookid=?", new String[]{bookId});
				}
			}
		}catch(Exception e) {
			e.printStackTrace();
			res  = false;
		}finally {
			if(c!=null){
				c.close();
			}
		}
		return res;
	}
	/**
	 * Removes every row whose bookid equals the argument; false only when the delete throws.
	 */
	public  boolean deleteByBookId(String bookId) {
		boolean res = true;
		try{
			ReadingJoyApp.app.getContentResolver().delete(SubscriptionLastReadBookUris.BOOK_CITY_URI,  
					"bookid=?", new String[]{bookId});
		}catch(Exception e) {
			e.printStackTrace();
			res = false;
		}
		return res;
	}
	/**
	 * True when at least one row carries this bookid; false also when the query fails or returns a
	 * null cursor.
	 */
	public  boolean isBookStored(String bookId) {
		boolean res = false;
		Cursor c = null;
		try{
			c = ReadingJoyApp.app.getContentResolver().query(SubscriptionLastReadBookUris.BOOK_CITY_URI, null, 
					"bookid=?", new String[]{bookId}, null);
			if (c != null) {
				if ( c.moveToFirst()) {
					res = true;
					c.close();
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (c != null ) {
				c.close();
			}
		}
		return res;
	}
	public  void insert(BookListInfo bookInfo) {
		try {
			ContentValues values = toContentValues(bookInfo);
			ReadingJoyApp.app.getContentResolver().insert(SubscriptionLastReadBookUris.BOOK_CITY_URI, values);
		} catch ( Exception e) {
			e.printStackTrace();
		}
	}
	public  void update(BookListInfo bookInfo) {
		try {
			ContentValues values = toContentValues(bookInfo);
			// Rows are matched by bookInfo.bookId, so the object must carry the id of the stored
			// row.
			ReadingJoyApp.app.getContentResolver().update(SubscriptionLastReadBookUris.BOOK_CITY_URI, values, "bookid=?", new String[]{bookInfo.bookId});
		} catch ( Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Counts rows by querying every column of the whole table; -1 means a null cursor or a failed
	 * query.
	 */
	public int count(){
		int counts = -1;
		Cursor cursor = null;
		try {
			cursor = ReadingJoyApp.app.getContentResolver().query(SubscriptionLastReadBookUris.BOOK_CITY_URI, null, null, null, null);
			if (cursor != null) {
				counts = cursor.getCount();
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		} 
		return counts;
	}
}
