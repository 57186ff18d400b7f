/*
 * Builds the five CREATE TABLE statements once in the constructor and runs them from onCreate.
 * onUpgrade also calls onCreate, so any missing table exists before migration. For old versions
 * 19, 20, 21 and 24, onUpgrade rebuilds mybooks: it renames the table to mybooks_temp, recreates
 * it, copies the rows across with a per-version column mapping, deletes rows whose url ends with
 * one of three fixed file names, and drops the temporary table. For versions 19 to 21,
 * fixAllBookPaths then rewrites each row's stored paths through fixBookUrl and fixBookIcon.
 */
package cn.velvinor.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.iydsys.DeviceInfo;

/**
 * Creates the mybooks, mylist, chapterlist, tagList and recommendList tables and migrates older
 * schemas. Errors during create are printed, not rethrown; errors during upgrade are printed and rethrown.
 */
public class BookDatabaseHelper2 extends SQLiteOpenHelper {

	private final String mybooksSchema;
	private final String mylistSchema;
	private final String chapterlistSchema;
	private final String tagListSchema;
	private final String recommendListSchema;

	public BookDatabaseHelper2(Context context, String s, android.database.sqlite.SQLiteDatabase.CursorFactory cursorfactory, int i) {
		super(context, s, cursorfactory, i);
		// The unique(bookid,userid) constraint makes the INSERT OR IGNORE copies in onUpgrade keep
		// only the first row for each bookid and userid pair.
		mybooksSchema = "CREATE TABLE IF NOT EXISTS mybooks ( _id INTEGER primary KEY autoincrement,bookid varchar(50),bookname varchar(50) NOT null,bookauthor varchar(30),bookstatus varchar(10),bookcategory varchar(20),bookcategoryid varchar(20),starlevel INTEGER,url varchar(256) NOT null,date LONG,userid varchar(20),pyname varchar(100),sortLetter varchar(8),isread bit,icon varchar(100),sortid INTEGER,size LONG DEFAULT 0,tag varchar(200),comment varchar(300),unique(bookid,userid));";
		mylistSchema = "CREATE TABLE IF NOT EXISTS mylist ( _id INTEGER primary KEY autoincrement,listtype INTEGER,page INTEGER,data Blob,date LONG);";
		chapterlistSchema = "CREATE TABLE IF NOT EXISTS chapterlist ( _id INTEGER primary KEY autoincrement,bookid varchar(20),chapterid varchar(20),orderid INTEGER,name varchar(100) NOT null,isdown INTEGER,isfree INTEGER,packorder INTEGER,fee REAL,userid varchar(20));";
		// tagList is not among the tables dropped for versions below 19, so its rows survive that
		// reset.
		tagListSchema = "CREATE TABLE IF NOT EXISTS tagList ( _id INTEGER primary KEY autoincrement,name varchar(20),cDate varchar(20),userid varchar(20),serverId INTEGER);";
		recommendListSchema = "CREATE TABLE IF NOT EXISTS recommendList ( _id INTEGER primary KEY autoincrement,bookId varchar(20),bookName varchar(100),reason varchar(500),date varchar(20),userid varchar(20))";
	}

	/**
	 * Keeps the url from its /ReadingJoy2/ segment onward and puts the storage root in front; a
	 * url without that segment is left unchanged. For example, /old/ReadingJoy2/b.txt with a root
	 * of /new becomes /new/ReadingJoy2/b.txt. The UPDATE matches on bookid alone, so every user's
	 * row for that book gets the same url.
	 */
	private void fixBookUrl(SQLiteDatabase sqlitedatabase, String bookId, String url) {
		int index = url.indexOf("/ReadingJoy2/");
		if (index != -1) {
			String newUrl = (new StringBuilder(String.valueOf(DeviceInfo.getStorageRoot(ReadingJoyApp.app)))).append(url.substring(index)).toString();
			try {
				sqlitedatabase.execSQL("UPDATE mybooks SET url = ? WHERE bookid = ?", new String[] { newUrl, bookId });
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		}
	}

	// Rewrites the stored book and icon paths of every row in mybooks
	private synchronized void fixAllBookPaths(SQLiteDatabase sqlitedatabase) {
		Cursor cursor = null;
		try {
			cursor = sqlitedatabase.rawQuery("SELECT * FROM mybooks", null);
			String bookId = "";
			String url = "";
			String icon = "";
			while (cursor != null && cursor.moveToNext()) {
				try {
					bookId = cursor.getString(cursor.getColumnIndex("bookid"));
					url = cursor.getString(cursor.getColumnIndex("url"));
					icon = cursor.getString(cursor.getColumnIndex("icon"));
				} catch (Exception exception1) {
					exception1.printStackTrace();
				}
				// Rows with a null or empty bookid or url are skipped, so their icon is not
				// rewritten either.
				if (bookId == null || bookId.equals("") || url == null || url.equals(""))
					continue;
				fixBookUrl(sqlitedatabase, bookId, url);
				fixBookIcon(sqlitedatabase, bookId, icon);
			}
			if (cursor != null)
				cursor.close();
			if (cursor != null)
				cursor.close();
			return;
		} catch (Exception exception) {
			exception.printStackTrace();
		} catch (Error error) {
			if (cursor != null)
				cursor.close();
			throw error;
		}
		if (cursor != null)
			cursor.close();
	}

	private void fixBookIcon(SQLiteDatabase sqlitedatabase, String bookId, String icon) {
		// Icons that are null, empty or start with http are left alone.
		if (icon == null || icon.startsWith("http") || icon.equals(""))
			return;
		// Drops the last character of coverCacheDir and puts the rest in front of the stored icon.
		// A cache dir of /c/covers/ and an icon of /7.jpg give /c/covers/7.jpg.
		String newIcon = (new StringBuilder(String.valueOf(BookManager.coverCacheDir.substring(0, -1 + BookManager.coverCacheDir.length()))))
				.append(icon).toString();
		try {
			sqlitedatabase.execSQL("UPDATE mybooks SET icon = ? WHERE bookid = ?", new String[] { newIcon, bookId });
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase sqlitedatabase) {
		try {
			// Every statement uses IF NOT EXISTS, so onUpgrade can run this over an existing
			// database and only the missing tables are created.
			sqlitedatabase.execSQL(mybooksSchema);
			sqlitedatabase.execSQL(mylistSchema);
			sqlitedatabase.execSQL(chapterlistSchema);
			sqlitedatabase.execSQL(tagListSchema);
			sqlitedatabase.execSQL(recommendListSchema);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqlitedatabase, int i, int j) {
		try {
			// Below version 19 these four tables lose all their rows; onCreate then recreates them
			// empty.
			if (i < 19) {
				sqlitedatabase.execSQL("DROP TABLE IF EXISTS mybooks");
				sqlitedatabase.execSQL("DROP TABLE IF EXISTS mylist");
				sqlitedatabase.execSQL("DROP TABLE IF EXISTS chapterlist");
				sqlitedatabase.execSQL("DROP TABLE IF EXISTS recommendList");
			}
			onCreate(sqlitedatabase);
			// The version 19 copy puts the old lastchapter column into icon, sets size to 0, sets
			// tag to a fixed default string and comment to empty, and leaves sortLetter null.
			if (i == 19) {
				sqlitedatabase.execSQL("ALTER TABLE mybooks RENAME TO mybooks_temp");
				sqlitedatabase.execSQL(mybooksSchema);
				sqlitedatabase.execSQL((new StringBuilder("INSERT OR IGNORE INTO mybooks (")).append("bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid").append(",size,tag,comment) SELECT ").append(
						"bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,lastchapter,sortid").append(",\"0\",\"\u672A\u5206\u7C7B\",\"\" FROM mybooks_temp").toString());
				// Removes rows whose url ends with any of three fixed file names, before
				// fixAllBookPaths runs.
				sqlitedatabase.execSQL((new StringBuilder("DELETE FROM mybooks WHERE url like '")).append("%iyd_import_book.txt").append("' or url like '").append("%iydbiji.txt").append("' or url like '").append("%iydhelp.epub").append("';").toString());
				// Paths are fixed only after the copy, and the temp table is dropped last, so a
				// failure before the drop rolls the whole upgrade back.
				fixAllBookPaths(sqlitedatabase);
				sqlitedatabase.execSQL("DROP TABLE mybooks_temp");
			} else
			if (i == 20 || i == 21) {
				sqlitedatabase.execSQL("ALTER TABLE mybooks RENAME TO mybooks_temp");
				sqlitedatabase.execSQL(mybooksSchema);
				sqlitedatabase.execSQL((new StringBuilder("INSERT OR IGNORE INTO mybooks (")).append("bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid,size").append(",tag,comment) SELECT ").append(
						"bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,lastchapter,sortid,size").append(",\"\u672A\u5206\u7C7B\",\"\" FROM mybooks_temp").toString());
				sqlitedatabase.execSQL((new StringBuilder("DELETE FROM mybooks WHERE url like '")).append("%iyd_import_book.txt").append("' or url like '").append("%iydbiji.txt").append("' or url like '").append("%iydhelp.epub").append("';").toString());
				fixAllBookPaths(sqlitedatabase);
				sqlitedatabase.execSQL("DROP TABLE mybooks_temp");
			} else
			if (i == 24) {
				sqlitedatabase.execSQL("ALTER TABLE mybooks RENAME TO mybooks_temp");
				sqlitedatabase.execSQL(mybooksSchema);
				sqlitedatabase.execSQL((new StringBuilder("INSERT OR IGNORE INTO mybooks (")).append("bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,sortLetter,isread,icon,sortid,size,tag,comment").append(
						") SELECT ").append(
						"bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,sortLetter,isread,icon,sortid,size,tag,comment").append(" FROM mybooks_temp").toString());
				sqlitedatabase.execSQL((new StringBuilder("DELETE FROM mybooks WHERE url like '")).append("%iyd_import_book.txt").append("' or url like '").append("%iydbiji.txt").append("' or url like '").append("%iydhelp.epub").append("';").toString());
				sqlitedatabase.execSQL("DROP TABLE mybooks_temp");
			}
		} catch (Exception exception) {
			exception.printStackTrace();
			throw new RuntimeException(exception);
		}
	}
}
