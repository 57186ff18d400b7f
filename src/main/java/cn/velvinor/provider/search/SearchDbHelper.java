/*
 * Keeps one helper for search.db, which holds three tables with identical columns, named hot,
 * recomm and search.
 */
package cn.velvinor.provider.search;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchDbHelper extends SQLiteOpenHelper {
	private static SearchDbHelper instance = null;
	private static int version = 1;

	private SearchDbHelper(Context context, String db, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, db, factory, version);
	}

	public static SearchDbHelper getInstance(Context context) {
		// Built on the first call; later calls return the same helper whatever context they pass.
		if (instance == null) {
			instance = new SearchDbHelper(context, "search.db", null, version);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// All three tables share one column list, so a schema change must be made in all three
		// strings.
		String sql = "CREATE TABLE searchContent_recomm(_id INTEGER  primary KEY autoincrement,bookid varchar,"
				+ "bookname varcahr,firstPy varchar,allPy varchar,hot INTEGER,attribute INTEGER);";
		db.execSQL(sql);
		String sql1 = "CREATE TABLE searchContent_hot(_id INTEGER  primary KEY autoincrement,bookid varchar,"
				+ "bookname varcahr,firstPy varchar,allPy varchar,hot INTEGER,attribute INTEGER);";
		db.execSQL(sql1);
		String sql2 = "CREATE TABLE searchContent_search(_id INTEGER  primary KEY autoincrement,bookid varchar,"
				+ "bookname varcahr,firstPy varchar,allPy varchar,hot INTEGER,attribute INTEGER);";
		db.execSQL(sql2);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
	}
}
