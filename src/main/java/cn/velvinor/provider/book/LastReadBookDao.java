/*
 * Reads and writes book records in two content-provider tables, BOOK_CITY_URI for recent books and
 * IMPORT_BOOK_URI for imported books, through the application's ContentResolver. cursorToBook and
 * toContentValues map BookListInfo fields to the same column names for both tables, and every
 * public method goes through one of them or queries by the bookid or url column. Every method
 * catches its own exceptions and prints them, so failure shows up only as a false result, a -1
 * count or a missing change. Callers get the single instance from getInstance.
 */
package cn.velvinor.provider.book;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.provider.lastreadbook.ProviderUris;
import cn.velvinor.bookcity.PinyinUtil;

import java.util.ArrayList;
import java.util.List;

public class LastReadBookDao {
	/**
	 * Created lazily by getInstance on its first call and kept for the life of the class.
	 */
	private static LastReadBookDao instance;

	private LastReadBookDao() {
	}
	
    /**
     * Reads the current row, so the cursor must already be positioned on a row. Some fields take
     * columns with other names: description comes from bookcategory, state from starlevel, rank
     * from isread and extraInfoA from comment. The pyname column that toContentValues writes is
     * never read back.
     */
    private BookListInfo cursorToBook(Cursor cursor) {
        BookListInfo bookInfo = new BookListInfo();

        bookInfo.bookId = cursor.getString(cursor.getColumnIndex("bookid"));
        bookInfo.name = cursor.getString(cursor.getColumnIndex("bookname"));
        bookInfo.author = cursor.getString(cursor.getColumnIndex("bookauthor"));
        bookInfo.bookStatus = cursor.getString(cursor.getColumnIndex("bookstatus"));
        bookInfo.description = cursor.getString(cursor.getColumnIndex("bookcategory"));
        bookInfo.state = cursor.getInt(cursor.getColumnIndex("starlevel"));
        bookInfo.url = cursor.getString(cursor.getColumnIndex("url"));
        bookInfo.date = cursor.getLong(cursor.getColumnIndex("date"));
        bookInfo.rank = cursor.getInt(cursor.getColumnIndex("isread"));
        bookInfo.icon = cursor.getString(cursor.getColumnIndex("icon"));
        bookInfo.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
        bookInfo.size = cursor.getLong(cursor.getColumnIndex("size"));
        bookInfo.tag = cursor.getString(cursor.getColumnIndex("tag"));
        bookInfo.extraInfoA = cursor.getString(cursor.getColumnIndex("comment"));
        
        return bookInfo;
    }
    
    /**
     * Puts only the fields that are set: null strings and numbers equal to -1 are left out. An
     * update therefore changes only those columns and keeps the stored values of the rest.
     */
    private ContentValues toContentValues(BookListInfo bookInfo) {
        ContentValues content = new ContentValues();

        if (bookInfo.bookId != null) {
            content.put("bookid", bookInfo.bookId);
        }

        if (bookInfo.name != null) {
            content.put("bookname", bookInfo.name);
        }

        if (bookInfo.author != null) {
            content.put("bookauthor", bookInfo.author);
        }

        if (bookInfo.bookStatus != null) {
            content.put("bookstatus", bookInfo.bookStatus);
        }

        if (bookInfo.description != null) {
            content.put("bookcategory", bookInfo.description);
        }
        
        if(bookInfo.url != null) {
    		content.put("url", bookInfo.url);
        }

        if(bookInfo.state != -1){
            content.put("starlevel", bookInfo.state);
        }

        if (bookInfo.name != null) {
            // pyname is derived from name, using 100 as the second argument to
            // PinyinUtil.toPinyin, so it is written only when name is.
            content.put("pyname", PinyinUtil.toPinyin(bookInfo.name, 100));
        }

        if (bookInfo.icon != null) {
            content.put("icon", bookInfo.icon);
        }

        if (bookInfo.tag != null) {
            content.put("tag", bookInfo.tag);
        }

        if (bookInfo.extraInfoA != null) {
            content.put("comment", bookInfo.extraInfoA);
        }

        if (bookInfo.date != -1) {
            content.put("date", bookInfo.date);
        }

        if (bookInfo.rank != -1) {
            content.put("isread", bookInfo.rank);
        }

        if (bookInfo.sortId != -1) {
            content.put("sortid", bookInfo.sortId);
        }
        
        if (bookInfo.size!=-1) {
        	content.put("size", bookInfo.size);
        }

        return content;
    }

    /**
     * Creates the instance on the first call and returns that same instance on later calls.
     */
    public static LastReadBookDao getInstance() {
        if (instance == null) {
        	instance = new LastReadBookDao();
        }
        return instance;
    }
	
	/**
	 * 按日期删除最早的n本最近阅读
	 */
	public boolean trimRecent(int n){
		boolean b = false;
		Cursor cursor = null;
		try {
			String bookID = null;
			// Rows come back oldest date first, so each loop pass below deletes the next oldest
			// row.
			cursor = ReadingJoyApp.app.getContentResolver().query(ProviderUris.BOOK_CITY_URI,  null, null, null, "date asc");
			// If the table has fewer than n rows, bookID keeps the last id read, and the extra
			// passes repeat a delete that no longer matches a row. For example, n = 3 with two
			// rows deletes row 1, then row 2, then row 2 again. With n <= 0 nothing is deleted.
			for (int i = 0; i < n; i++) {
				if (cursor!=null && cursor.moveToNext()) {
					BookListInfo bookInfo = cursorToBook(cursor);
					if (bookInfo!=null) {
						bookID = bookInfo.bookId;
					}
				}
				if (!TextUtils.isEmpty(bookID)) {
					ReadingJoyApp.app.getContentResolver().delete(ProviderUris.BOOK_CITY_URI,
							"bookid=?", new String[] { bookID });
				}
			}
			// True means only that no exception was thrown, not that n rows were removed.
			b = true;
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			if (cursor!=null) {
				cursor.close();
			}
		}
		return b;
	}
	
	/**
	 * 清掉最前面n本书
	 */
	public boolean trimImported(int n){
		boolean b = false;
		Cursor cursor = null;
		try {
			String bookID = null;
			// Does the same as trimRecent, but on the imported table, oldest date first.
			cursor = ReadingJoyApp.app.getContentResolver().query(ProviderUris.IMPORT_BOOK_URI,  null, null, null, "date asc");
			for (int i = 0; i < n; i++) {
				if (cursor!=null&&cursor.moveToNext()) {
					BookListInfo bookInfo = cursorToBook(cursor);
					if (bookInfo!=null) {
						bookID = bookInfo.bookId;
					}
				}
				if (!TextUtils.isEmpty(bookID)) {
					ReadingJoyApp.app.getContentResolver().delete(ProviderUris.IMPORT_BOOK_URI,
							"bookid=?", new String[] { bookID });
				}
			}
			b = true;
		} catch(Exception e){
			e.printStackTrace();
		} finally {
			if (cursor!=null) {
				cursor.close();
			}
		}
		return b;
	}
    
    /**
     * Returns true whenever the delete call does not throw, even if no row had this id.
     */
    public boolean deleteRecent(String id){
    	boolean b = false;
    	try {
    		ReadingJoyApp.app.getContentResolver().delete(ProviderUris.BOOK_CITY_URI,
					"bookid=?", new String[] { id });
    		b = true;
		} catch(Exception e){
			e.printStackTrace();
		}
		return b;
    }
    
    /**
     * True when at least one recent row has this bookid. The finally block closes the cursor on
     * every path.
     */
    public boolean hasRecent(String id) {
    	boolean b = false;
    	Cursor cursor = null;
		try {
			cursor = ReadingJoyApp.app.getContentResolver().query(ProviderUris.BOOK_CITY_URI, null, "bookid=?", new String[] { id }, null);
			if (cursor != null && cursor.moveToFirst()) {
				b = true;
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return b;
    }
    
    public boolean deleteImported(String id){
    	boolean b = false;
    	try {
    		ReadingJoyApp.app.getContentResolver().delete(ProviderUris.IMPORT_BOOK_URI,
					"bookid=?", new String[] { id });
    		b = true;
		} catch(Exception e){
			e.printStackTrace();
		}
		return b;
    }
    
    /**
     * Does the same as hasRecent, checked against the imported table.
     */
    public boolean hasImported(String id) {
    	boolean b = false;
    	Cursor cursor = null;
		try {
			cursor = ReadingJoyApp.app.getContentResolver().query(ProviderUris.IMPORT_BOOK_URI, null, "bookid=?", new String[] { id }, null);
			if (cursor != null && cursor.moveToFirst()) {
				b = true;
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return b;
    }
    
    /**
     * Matches on the url column instead of bookid, so it can find an import whose id is not known.
     */
    public boolean hasImportedUrl(String url){
    	boolean b = false;
    	Cursor cursor = null;
		try {
			cursor = ReadingJoyApp.app.getContentResolver().query(ProviderUris.IMPORT_BOOK_URI, null, "url=?", new String[] { url }, null);
			if (cursor != null && cursor.moveToFirst()) {
				b = true;
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return b;
    }
    
    /**
     * Inserts without checking for an existing row with the same id, so callers use hasRecent and
     * updateRecent to avoid duplicates.
     */
    public void addRecent(BookListInfo bookInfo) {
        try { 
            ContentValues cv = toContentValues(bookInfo);
            ReadingJoyApp.app.getContentResolver().insert(ProviderUris.BOOK_CITY_URI, cv);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
    
    /**
     * Matches rows by bookInfo.bookId, and only the columns set in bookInfo are changed.
     */
    public void updateRecent(BookListInfo bookInfo) {
        try { 
            ContentValues cv = toContentValues(bookInfo);
            ReadingJoyApp.app.getContentResolver().update(ProviderUris.BOOK_CITY_URI, cv, "bookid=?", new String[] { bookInfo.bookId });
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
	
	public void addImported(BookListInfo bookInfo) {
		try {
			ContentValues cv = toContentValues(bookInfo);
			ReadingJoyApp.app.getContentResolver().insert(ProviderUris.IMPORT_BOOK_URI, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void updateImported(BookListInfo bookInfo) {
		try {
			ContentValues cv = toContentValues(bookInfo);
			ReadingJoyApp.app.getContentResolver().update(ProviderUris.IMPORT_BOOK_URI, cv,
					"bookid=?", new String[] { bookInfo.bookId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * No sort order is passed, so the rows come in the provider's default order. Returns an empty
	 * list when the cursor is null.
	 */
	public List getRecentBooks() {
		List bookList = null;
		Cursor cursor = null;
		try {
			// The list is created before the query, so if an exception is thrown while reading,
			// the final return gives the rows read so far instead of null.
			bookList = new ArrayList<BookListInfo>();
			cursor = ReadingJoyApp.app.getContentResolver().query(ProviderUris.BOOK_CITY_URI,  null, null, null,null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					BookListInfo book = cursorToBook(cursor);
					bookList.add(book);
				}
				cursor.close();
			}
			return bookList;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		return bookList;
	}
	
	/**
	 * Returns -1 when the cursor is null or the query throws, so -1 can be told apart from an
	 * empty table (0).
	 */
	public int getRecentCount(){
		int i = -1;
		Cursor cursor = null;
		try {
			cursor = ReadingJoyApp.app.getContentResolver().query(ProviderUris.BOOK_CITY_URI,  null, null, null,null);
			if (cursor!=null) {
				i = cursor.getCount();
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		return i;
	}
	
	public List getImportedBooks() {
		List bookList = null;
		Cursor cursor = null;
		try {
			bookList = new ArrayList<BookListInfo>();
			cursor = ReadingJoyApp.app.getContentResolver().query(ProviderUris.IMPORT_BOOK_URI,  null, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					BookListInfo book = cursorToBook(cursor);
					bookList.add(book);
				}
				cursor.close();
			}
			return bookList;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		return bookList;
	}
	
	/**
	 * Selects imported rows whose bookstatus is "import" and whose isread column equals "1". Both
	 * values are compared as strings through the selection arguments.
	 */
	public List getUnreadImportedBooks() {
		List bookList = null;
		Cursor cursor = null;
		try {
			bookList = new ArrayList<BookListInfo>();
			cursor = ReadingJoyApp.app.getContentResolver().query(ProviderUris.IMPORT_BOOK_URI,  null, "bookstatus=? and isread=?",
					new String[]{"import", "1"}, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					BookListInfo book = cursorToBook(cursor);
					bookList.add(book);
				}
				cursor.close();
			}
			return bookList;
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		return bookList;
	}

	/**
	 * Returns -1 on a null cursor or an exception, the same as getRecentCount, but for the
	 * imported table.
	 */
	public int getImportedCount(){
		int i = -1;
		Cursor cursor = null;
		try {
			cursor = ReadingJoyApp.app.getContentResolver().query(ProviderUris.IMPORT_BOOK_URI,  null, null, null, null);
			if (cursor!=null) {
				i = cursor.getCount();
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if (cursor!=null) {
				cursor.close();
			}
		}
		return i;
	}
	
	/**
	 * Inserts at most the first 25 entries. For example, a list of 40 gives inserts for indices 0
	 * to 24, and the other 15 are dropped. Null entries are skipped but still count toward the 25.
	 */
	public void addImportedBooks(List bookList) {
		try {
			if (bookList!=null) {
				int n = bookList.size();
				if (n>25) {
					n = 25;
				}
				for (int i = 0; i < n; i++) {
					// An element that is not a BookListInfo throws a ClassCastException here. It
					// is caught below, so every later element is left uninserted while the earlier
					// inserts stay.
					BookListInfo bookInfo = (BookListInfo) bookList.get(i);
					if (bookInfo!=null) {
						ContentValues cv = toContentValues(bookInfo);
						ReadingJoyApp.app.getContentResolver().insert(ProviderUris.IMPORT_BOOK_URI, cv);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
