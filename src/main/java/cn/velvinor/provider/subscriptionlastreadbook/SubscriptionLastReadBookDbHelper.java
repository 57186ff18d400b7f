/*
 * Opens a per-user SQLite database holding one table, bookcitybook, of book records where each
 * bookid may appear once. getInstance derives the database file name from the signed-in user and
 * stores it in the public static tableName, where the provider reads it. It also rebuilds the
 * singleton helper when the user changes. The schema is created on first open at version 2, and a
 * version-1 file is migrated by copying its rows into a freshly built table.
 */
package cn.velvinor.provider.subscriptionlastreadbook;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.velvinor.user.UserPrefs;

public class SubscriptionLastReadBookDbHelper extends SQLiteOpenHelper {
	/**
	 * User seen by the previous getInstance call; comparing it with the current user is how a user
	 * switch is detected.
	 */
	private static String lastUser;
	/**
	 * Despite its name, this is the database file name passed to SQLiteOpenHelper; the table
	 * inside is always bookcitybook.
	 */
	public static String tableName = "subscriptionLastReadBook";
	private static SubscriptionLastReadBookDbHelper instance;

	static SubscriptionLastReadBookDbHelper getInstance(Context context) {
		if ((!TextUtils.isEmpty(UserPrefs.getUSER()))
				&& (!UserPrefs.getUSER().equals(lastUser))) {
			// For user "u1" the name becomes "subscriptionLastReadBook_u1"; with nobody signed in
			// the bare default name is used.
			tableName = "subscriptionLastReadBook" + "_" + UserPrefs.getUSER();
		} else {
			tableName = "subscriptionLastReadBook";
		}

		// A new helper is built only on first use or on a user change, logging out included.
		if (instance == null) {
			instance = new SubscriptionLastReadBookDbHelper(context,
					tableName, null, 2);
		} else if ((!TextUtils.isEmpty(UserPrefs.getUSER()))
				&& (!UserPrefs.getUSER().equals(lastUser))) {
			tableName = "subscriptionLastReadBook" + "_" + UserPrefs.getUSER();
			instance = new SubscriptionLastReadBookDbHelper(context,
					tableName, null, 2);
		} else if (TextUtils.isEmpty(UserPrefs.getUSER())
				&& !TextUtils.isEmpty(lastUser)) {
			// After logout the current user is empty, so this reopens the default-named database
			// chosen above.
			instance = new SubscriptionLastReadBookDbHelper(context,
					tableName, null, 2);
		}
		// Must come after all the checks, since each of them compares against the previous user.
		lastUser = UserPrefs.getUSER();
		return instance;
	}

	private SubscriptionLastReadBookDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS bookcitybook (_id INTEGER primary KEY autoincrement,bookid varchar(50),bookname varchar(50) NOT null,bookauthor varchar(30),bookstatus varchar(10),bookcategory varchar(20),bookcategoryid varchar(20),starlevel INTEGER,url varchar(256) NOT null,date LONG,userid varchar(20),pyname varchar(100),isread INTEGER,icon varchar(100),sortid INTEGER,size LONG DEFAULT 0,tag varchar(200),comment varchar(300),unique(bookid));");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newVersion) {
		switch (oldversion) {
		case 1:
			db.execSQL("ALTER TABLE bookcitybook RENAME TO "
					+ "bookcitybook_temp");

			// Rebuilt with the current schema, including unique(bookid), before the old rows are
			// copied back.
			db.execSQL("CREATE TABLE IF NOT EXISTS bookcitybook (_id INTEGER primary KEY autoincrement,bookid varchar(50),bookname varchar(50) NOT null,bookauthor varchar(30),bookstatus varchar(10),bookcategory varchar(20),bookcategoryid varchar(20),starlevel INTEGER,url varchar(256) NOT null,date LONG,userid varchar(20),pyname varchar(100),isread INTEGER,icon varchar(100),sortid INTEGER,size LONG DEFAULT 0,tag varchar(200),comment varchar(300),unique(bookid));");

			String columns = "bookid,bookname,bookauthor,bookstatus,bookcategory,bookcategoryid,starlevel,url,date,userid,pyname,isread,icon,sortid,size,tag,comment";

			// _id is not in the column list, so rows get new ids; INSERT OR IGNORE drops any row
			// whose bookid repeats one already copied.
			db.execSQL("INSERT OR IGNORE INTO bookcitybook (" + columns
					+ ") SELECT " + columns + " FROM bookcitybook_temp");

			db.execSQL("DROP TABLE bookcitybook_temp");
		// Case 1 falls through to here; any other old version leaves the database as it is.
		default:
			return;
		}
	}
}
