/*
 * Exposes the three search tables through the provider base class. Each table's URI maps to a
 * match code (1000, 2000, 3000), and that code selects the table in query, insert, update and
 * delete. onCreate registers search.db with the base under the same name that yieldTransaction
 * later uses to find it. Each thread opens the writable database once through ensureWritableDb and
 * reuses it, since the helper here is a fixed singleton.
 */
package cn.velvinor.provider.search;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import cn.velvinor.provider.MultiDatabaseTransaction;
import cn.velvinor.provider.IydAbstractProvider;

public class SearchProvider extends IydAbstractProvider {
	private static UriMatcher uriMatcher;

	static {
		// Each table also registers an id form, coded one above its table code. No switch handles
		// these, so such URIs update or delete nothing and make query return null.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(SearchContract.CONTENT_URI.getAuthority(), SearchContract.HOT_URI.getLastPathSegment(),
				1000);
		uriMatcher.addURI(SearchContract.CONTENT_URI.getAuthority(), SearchContract.HOT_URI.getLastPathSegment() + "/#",
				1001);
		uriMatcher.addURI(SearchContract.CONTENT_URI.getAuthority(), SearchContract.RECOMM_URI.getLastPathSegment(),
				2000);
		uriMatcher.addURI(SearchContract.CONTENT_URI.getAuthority(),
				SearchContract.RECOMM_URI.getLastPathSegment() + "/#", 2001);
		uriMatcher.addURI(SearchContract.CONTENT_URI.getAuthority(), SearchContract.SEARCH_URI.getLastPathSegment(),
				3000);
		uriMatcher.addURI(SearchContract.CONTENT_URI.getAuthority(),
				SearchContract.SEARCH_URI.getLastPathSegment() + "/#", 3001);
	}
    private final ThreadLocal sessionCache = new ThreadLocal();
    /**
     * Per-thread cache of the writable database, set on a thread's first operation and never
     * cleared.
     */
    private final ThreadLocal threadDatabase = new ThreadLocal();
    
    private void ensureWritableDb() {
        if (this.threadDatabase.get() == null) {
            this.threadDatabase.set(getHelper().getWritableDatabase());
        }
    }
	@Override
	protected int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		// Must run before the switch, since every branch reads the thread's database.
		this.ensureWritableDb();
		int result = 0;
		switch (uriMatcher.match(uri)) {
		case 1000:
			result = ((SQLiteDatabase) threadDatabase.get()).update("searchContent_hot", values, selection,
					selectionArgs);
			break;
		case 2000:
			result = ((SQLiteDatabase) threadDatabase.get()).update("searchContent_recomm", values, selection,
					selectionArgs);
			break;
		case 3000:
			result = ((SQLiteDatabase) threadDatabase.get()).update("searchContent_search", values, selection,
					selectionArgs);
			break;

		}
		return result;
	}

	@Override
	protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
		this.ensureWritableDb();
		int result = 0;
		switch (uriMatcher.match(uri)) {

		case 1000:
			result = ((SQLiteDatabase) threadDatabase.get()).delete("searchContent_hot", selection, selectionArgs);
			break;

		case 2000:
			result = ((SQLiteDatabase) threadDatabase.get()).delete("searchContent_recomm", selection, selectionArgs);
			break;
		case 3000:
			result = ((SQLiteDatabase) threadDatabase.get()).delete("searchContent_search", selection, selectionArgs);
			break;

		}
		return result;
	}


	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues values) {
		this.ensureWritableDb();
		long _id = 0;

		switch (uriMatcher.match(uri)) {
		case 1000:
			_id = ((SQLiteDatabase) threadDatabase.get()).insert("searchContent_hot", null, values);
			break;
		case 2000:
			_id = ((SQLiteDatabase) threadDatabase.get()).insert("searchContent_recomm", null, values);
			break;
		case 3000:
			_id = ((SQLiteDatabase) threadDatabase.get()).insert("searchContent_search", null, values);
			break;
		}
		// A failed insert returns -1, which maps to null; otherwise the new row id is appended, as
		// in searchContent_hot/7.
		if (_id < 0)
			return null;
		return ContentUris.withAppendedId(uri, _id);
	}

	@Override
	protected boolean yieldTransaction(MultiDatabaseTransaction dbSource) {
		// This key must match the one onCreate passes to addDatabase.
		SQLiteDatabase db = dbSource.getDatabase("search.db");
		// yieldIfContendedSafely yields only when other threads are waiting for the lock, then
		// sleeps 4000 ms; it returns whether it yielded.
		if (db != null && db.yieldIfContendedSafely(4000)) {
			return true;
		}
		return false;
	}

	@Override
	protected SQLiteOpenHelper getDatabaseHelper(Context context) {

		return SearchDbHelper.getInstance(context);
	}

	@Override
	public String getType(Uri uri) {
		
		return null;
	}

	@Override
	protected ThreadLocal getTransactionHolder() {
		return sessionCache;
	}

	@Override
	protected void notifyChange() {
		// One notification on the root URI covers all three tables.
		getContext().getContentResolver().notifyChange(SearchContract.CONTENT_URI, null);
	}
	@Override
	public void onBegin() {

	}

	@Override
	public void onCommit() {

	}

	@Override
	public boolean onCreate() {
		super.onCreate();
		try {
            // If the helper cannot be registered, the failure is logged and onCreate returns
            // false.
            this.addDatabase(getHelper(), "search.db");
            return true;
        }
        catch (Exception e) {
            Log.e(SearchProvider.class.getSimpleName(), "Cannot start provider", e);
            return false;
        }
	}

	@Override
	public void onRollback() {

	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

		// Opens a writable database even for reads; the caller owns the returned cursor.
		this.ensureWritableDb();
		Cursor cursor = null;
		switch (uriMatcher.match(uri)) {
		case 1000:
			cursor = ((SQLiteDatabase) threadDatabase.get()).query("searchContent_hot", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case 2000:
			cursor = ((SQLiteDatabase) threadDatabase.get()).query("searchContent_recomm", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case 3000:
			cursor = ((SQLiteDatabase) threadDatabase.get()).query("searchContent_search", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		}
		return cursor;
	}
}
