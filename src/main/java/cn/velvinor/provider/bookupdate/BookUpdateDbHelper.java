/*
 * Creates and upgrades the single-table bookupdate SQLite database, handed out as one lazily built
 * instance per process through getInstance.
 */
package cn.velvinor.provider.bookupdate;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BookUpdateDbHelper extends SQLiteOpenHelper {
	private static BookUpdateDbHelper instance;

	private final String TABLE_CREATE = "CREATE TABLE mybooks ( _id INTEGER primary KEY autoincrement,bookid varchar(20),lastchapterid varchar(20),updatenum INTEGER,bookname varchar(30),chaptername varchar(30),status INTEGER,date LONG);";

	private BookUpdateDbHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Builds the helper on first call with database name bookupdate and schema version 2; later
	 * calls return that same object and ignore their context.
	 */
	public static BookUpdateDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new BookUpdateDbHelper(context,
					"bookupdate", null, 2);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(TABLE_CREATE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change discards every stored row, because tables are dropped and rebuilt,
		// not migrated.
		db.execSQL("DROP TABLE IF EXISTS mybooks");
		db.execSQL("DROP TABLE IF EXISTS mylist");
		db.execSQL("DROP TABLE IF EXISTS chapterlist");
		onCreate(db);
	}
}
