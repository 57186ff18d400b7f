/*
 * Opens one SQLite database per logged-in user, named from UserPrefs.getUSER(), and creates or
 * migrates its two book tables. getInstance keeps a single static helper and compares the current
 * user with lastUser to decide whether to build a new one. It also rewrites the public static
 * tableName, which LastReadBookProvider copies right after calling it.
 */
package cn.velvinor.provider.lastreadbook;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.velvinor.user.UserPrefs;

public class UserDbHelper extends SQLiteOpenHelper {
	private static UserDbHelper instance;
	private static String lastUser;
	/**
	 * Holds the database name that getInstance passes to the SQLiteOpenHelper constructor. The
	 * provider copies it as the key for addDatabase.
	 */
	public static String tableName = "lastReadBook";

	private UserDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		instance = this;
	}

	// Opens a separate database per logged-in user.
	static UserDbHelper getInstance(Context context) {
		// For example, user u1 after no user gives lastReadBook_u1, and a new helper opens that
		// file. Switching to u2 builds a helper on lastReadBook_u2, and an empty user after u2
		// resets to lastReadBook with a fresh helper. Each construction passes version 2, which
		// drives onUpgrade from version 1.
		if ((!TextUtils.isEmpty(UserPrefs.getUSER()))
				&& (!UserPrefs.getUSER().equals(lastUser)))
			tableName = "lastReadBook_" + UserPrefs.getUSER();
		else {
			tableName = "lastReadBook";
		}
		if (instance == null)
			instance = new UserDbHelper(context, tableName, null, 2);
		else if ((!TextUtils.isEmpty(UserPrefs.getUSER()))
				&& (!UserPrefs.getUSER().equals(lastUser))) {
			tableName = "lastReadBook_" + UserPrefs.getUSER();
			instance = new UserDbHelper(context, tableName, null, 2);
		} else if (TextUtils.isEmpty(UserPrefs.getUSER())
				&& !TextUtils.isEmpty(lastUser)) {
			instance = new UserDbHelper(context, tableName, null, 2);
		}
		// Recorded after all the comparisons so the next call can detect a change of user.
		lastUser = UserPrefs.getUSER();
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// bookcitybook rejects a second row with the same bookid through unique(bookid).
		// importbook has the same columns without that constraint. SQLite does not enforce the
		// varchar lengths.
		db.execSQL("CREATE TABLE IF NOT EXISTS bookcitybook"
				+ " (_id"
				+ " INTEGER primary KEY autoincrement,"
				+ "bookid varchar(50),"
				+ "bookname"
				+ " varchar(50) NOT null,"
				+ "bookauthor varchar(30),"
				+ "bookstatus varchar(10),"
				+ "bookcategory varchar(20),"
				+ "bookcategoryid varchar(20),"
				+ "starlevel INTEGER,"
				+ "url varchar(256) NOT null,"
				+ "date LONG,"
				+ "userid varchar(20),"
				+ "pyname varchar(100),"
				+ "isread INTEGER,"
				+ "icon varchar(100),"
				+ "sortid INTEGER,"
				+ "size LONG DEFAULT 0,"
				+ "tag varchar(200),"
				+ "comment varchar(300),"
				+ "unique(bookid)" + ");");

		db.execSQL("CREATE TABLE IF NOT EXISTS importbook"
				+ " (_id"
				+ " INTEGER primary KEY autoincrement,"
				+ "bookid varchar(50),"
				+ "bookname varchar(50) NOT null,"
				+ "bookauthor varchar(30),"
				+ "bookstatus varchar(10),"
				+ "bookcategory varchar(20),"
				+ "bookcategoryid varchar(20),"
				+ "starlevel INTEGER,"
				+ "url varchar(256) NOT null,"
				+ "date LONG,"
				+ "userid varchar(20),"
				+ "pyname varchar(100),"
				+ "isread INTEGER,"
				+ "icon varchar(100),"
				+ "sortid INTEGER,"
				+ "size LONG DEFAULT 0,"
				+ "tag varchar(200),"
				+ "comment varchar(300)" + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the step from version 1 exists. SQLite's ALTER TABLE cannot add a unique
		// constraint, so the table is rebuilt and its rows copied into the new one. INSERT OR
		// IGNORE keeps one row per bookid and drops the rest, and _id is not copied, so rows get
		// new ids. importbook is left as it was.
		if (oldVersion == 1) {
			db.execSQL("ALTER TABLE bookcitybook"
					+ " RENAME TO bookcitybook_temp");

			db.execSQL("CREATE TABLE IF NOT EXISTS "
					+ "bookcitybook (_id"
					+ " INTEGER primary KEY autoincrement,"
					+ "bookid varchar(50),"
					+ "bookname"
					+ " varchar(50) NOT null,"
					+ "bookauthor varchar(30),"
					+ "bookstatus varchar(10),"
					+ "bookcategory varchar(20),"
					+ "bookcategoryid varchar(20),"
					+ "starlevel INTEGER,"
					+ "url varchar(256) NOT null,"
					+ "date LONG,"
					+ "userid varchar(20),"
					+ "pyname varchar(100),"
					+ "isread INTEGER,"
					+ "icon varchar(100),"
					+ "sortid INTEGER,"
					+ "size LONG DEFAULT 0,"
					+ "tag varchar(200),"
					+ "comment varchar(300),"
					+ "unique(bookid)" + ");");

			db.execSQL("INSERT OR IGNORE INTO "
					+ "bookcitybook"
					+ " ("
					+ "bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid,size,tag,comment"
					+ ") SELECT "
					+ "bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid,size,tag,comment"
					+ " FROM "
					+ "bookcitybook_temp");

			// Dropped only after the copy, since it is the copy's source.
			db.execSQL("DROP TABLE bookcitybook_temp");
		}
	}
}
