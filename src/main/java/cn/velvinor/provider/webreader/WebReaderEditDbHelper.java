/*
 * Opens a per-user SQLite file for note edits, with one table of edit records and a second table
 * with the same columns plus the action taken. getInstance keeps one shared helper and swaps it
 * whenever the user's file name changes.
 */
package cn.velvinor.provider.webreader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.velvinor.user.UserPrefs;

public class WebReaderEditDbHelper extends SQLiteOpenHelper {
	

	private final String noteEditTableSql = "CREATE TABLE IF NOT EXISTS [bookNoteEdit] "
			+ "([_id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,"
			+ "[bookId] VARCHAR  NOT NULL,"
			+ "[clientId] VARCHAR DEFAULT '0' ," 
			+ "[serverId] VARCHAR DEFAULT '0' ,"
			+ "[htmlPath] VARCHAR ,"
			+ "[bookname] VARCHAR NOT NULL," 
			+ "[eidtDate] LONG ,"
			+ "[cloudPath] VARCHAR  ,"
			+ "[isUpload] VARCHAR  DEFAULT '0' "
			+ ")";

	
	private final String noteEditActionTableSql = "CREATE TABLE IF NOT EXISTS [bookNoteEditAction] "
			+ "([_id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,"
			+ "[bookId] VARCHAR  NOT NULL,"
			+ "[clientId] VARCHAR DEFAULT '0' ," 
			+ "[serverId] VARCHAR DEFAULT '0' ,"
			+ "[htmlPath] VARCHAR ,"
			+ "[bookname] VARCHAR NOT NULL," 
			+ "[eidtDate] LONG ,"
			+ "[cloudPath] VARCHAR  ,"
			+ "[doAction] VARCHAR  ,"
			+ "[isUpload] VARCHAR  DEFAULT '0' "
			+ ")";

	private static WebReaderEditDbHelper instance;

	private WebReaderEditDbHelper(Context context, String name, int version) {
		super(context, name, null, version);
	}

	/**
	 * The helper is created once per file name; when the user, and so the file name, changes,
	 * a new helper for that file is created.
	 */
	static WebReaderEditDbHelper getInstance(Context context) {
		String db_name = UserPrefs.getUSER() + "webreaderedit.db";
		
		// The old helper is closed before it is dropped, which releases its open connection to the
		// previous user's file.
		if (instance != null && !db_name.equals(instance.getDatabaseName())) {
			instance.close();
			instance = null;
		}
		if (instance == null) {
			// Version 2: opening a file with an older version runs onUpgrade.
			instance = new WebReaderEditDbHelper(context, db_name, 2);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(noteEditTableSql);
		db.execSQL(noteEditActionTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both creates use IF NOT EXISTS, so an upgrade only adds a missing table. An existing
		// table keeps its columns and rows.
		onCreate(db);
	}

}
