package cn.velvinor.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

/**
 * Provider behind BookContentUris: the shelf tables mybooks, chapterlist, mylist, recommendList,
 * tagList and cmreaderList that BookDatabaseHelper creates in the "bookcity" database.
 */
public class BookCityProvider extends IydAbstractProvider {

	/**
	 * The same name registers the database and finds it in a transaction, so both must match.
	 */
	private static String dbName = "bookcity";

	/**
	 * Table of each UriMatcher code; only the bare table paths are served.
	 */
	private static final String[] tables = { "mybooks", "chapterlist", "mylist", "recommendList", "tagList", "cmreaderList" };

	private static final UriMatcher uriMatcher;

	private BookDatabaseHelper dbHelper;

	private final ThreadLocal sessionHolder = new ThreadLocal();

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		for (int i = 0; i < tables.length; i++) {
			// Only the bare table path matches. An id path such as mybooks/5 gets NO_MATCH (-1),
			// including the Uri that insert returns.
			uriMatcher.addURI(BookContentUris.CONTENT_URI.getAuthority(), tables[i], i);
		}
	}

	private SQLiteDatabase getDb() {
		return getDatabaseHelper(getContext()).getWritableDatabase();
	}

	@Override
	protected int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int table = uriMatcher.match(uri);
		// An unmatched Uri changes 0 rows and does not throw.
		return table < 0 ? 0 : getDb().update(tables[table], values, selection, selectionArgs);
	}

	@Override
	protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
		int table = uriMatcher.match(uri);
		return table < 0 ? 0 : getDb().delete(tables[table], selection, selectionArgs);
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues values) {
		int table = uriMatcher.match(uri);
		if (table < 0) {
			return null;
		}
		long rowId = getDb().insert(tables[table], null, values);
		// SQLite insert returns -1 on failure, which is reported as null.
		return rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		int table = uriMatcher.match(uri);
		// Queries read the writable database directly.
		return table < 0 ? null : getDb().query(tables[table], projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public boolean onCreate() {
		super.onCreate();
		try {
			// If registering the database fails, the exception is logged and onCreate returns
			// false.
			addDatabase(getDatabaseHelper(getContext()), dbName);
			return true;
		} catch (Exception e) {
			Log.e("BookCityProvider", "Cannot start provider", e);
			return false;
		}
	}

	@Override
	protected boolean yieldTransaction(MultiDatabaseTransaction transaction) {
		SQLiteDatabase db = transaction.getDatabase(dbName);
		// Yields only when another thread waits for the database, then pauses 4000 ms before
		// resuming. A missing database never yields.
		return db != null && db.yieldIfContendedSafely(4000L);
	}

	/**
	 * Version 27 follows the last schema step BookDatabaseHelper upgrades from (26).
	 */
	@Override
	protected SQLiteOpenHelper getDatabaseHelper(Context context) {
		// onCreate creates the helper first, so every later call reuses the same one.
		if (dbHelper == null) {
			dbHelper = new BookDatabaseHelper(context, dbName, null, 27);
		}
		return dbHelper;
	}

	@Override
	protected ThreadLocal getTransactionHolder() {
		// Each thread keeps its own transaction state, one ThreadLocal per provider instance.
		return sessionHolder;
	}

	@Override
	protected void notifyChange() {
		// Sends one notification on the base Uri, whichever table changed.
		getContext().getContentResolver().notifyChange(BookContentUris.CONTENT_URI, null);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any Uri.
		return null;
	}

	@Override
	public void onBegin() {
	}

	@Override
	public void onCommit() {
	}

	@Override
	public void onRollback() {
	}
}
