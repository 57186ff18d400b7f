/*
 * Content provider over the bookmark table in the current user's note105.db from
 * SubscriptionNote105DbHelper. Each query, insert, update and delete calls prepareDatabase first;
 * a false return ends the call with 0 or null. On a helper change, prepareDatabase caches the
 * writable database and table name in thread-locals and registers them with addDatabase. Unlike
 * the last-read-book provider, onCreate opens nothing, so registration waits for the first
 * request.
 */
package cn.velvinor.provider.subscriptionnote105;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import cn.velvinor.provider.IydAbstractProvider;
import cn.velvinor.provider.MultiDatabaseTransaction;

public class subscriptionNote105Provider extends IydAbstractProvider {
	private static UriMatcher uriMatcher;

	private final ThreadLocal transactionHolder = new ThreadLocal();
	private final ThreadLocal databaseHolder = new ThreadLocal();
	private final ThreadLocal helperHolder = new ThreadLocal();
	/**
	 * Per-thread caches of the helper, database and table name that the calling thread last
	 * prepared.
	 */
	private final ThreadLocal tableNameHolder = new ThreadLocal();

	private boolean prepareDatabase() {
		SQLiteOpenHelper helper = getHelper();
		// A null helper makes the calling operation return 0 or null without touching any
		// database.
		if (helper == null) {
			return false;
		}
		// A different helper means a user switch rebuilt the singleton, so this thread re-caches
		// the database and re-registers it.
		if (!helper.equals(helperHolder.get())) {
			helperHolder.set(helper);
			databaseHolder.set(helper.getWritableDatabase());
			// Taken after getHelper(), since getInstance rewrites the static table name
			// each call.
			tableNameHolder.set(SubscriptionNote105DbHelper.tableName);
			addDatabase(helper, (String) tableNameHolder.get());
		}
		return true;
	}

	@Override
	protected int updateInTransaction(Uri url, ContentValues values, String where,
			String[] whereArgs) {
		int count = 0;

		if (!prepareDatabase()) {
			return count;
		}

		// Only code 1000 (bookmark) acts; bookmark/# matches code 1001 and updates nothing.
		switch (uriMatcher.match(url)) {
		case 1000:
			count = ((SQLiteDatabase)databaseHolder.get()).update("bookmark", values, where,
					whereArgs);
			break;
		}
		return count;
	}

	@Override
	protected int deleteInTransaction(Uri url, String where, String[] whereArgs) {
		int count = 0;
		if (!prepareDatabase()) {
			return count;
		}
		switch (uriMatcher.match(url)) {
		case 1000:
			count = ((SQLiteDatabase)databaseHolder.get()).delete("bookmark", where,
					whereArgs);
			break;
		}
		return count;
	}

	@Override
	protected Uri insertInTransaction(Uri url, ContentValues values) {
		long rowID = 0L;
		if (!prepareDatabase()) {
			return null;
		}

		switch (uriMatcher.match(url)) {
		case 1000:
			rowID = ((SQLiteDatabase)databaseHolder.get()).insert("bookmark", null,
					values);
			break;
		}

		// SQLiteDatabase.insert returns -1 on failure, which becomes null; otherwise the row id is
		// appended to the URI.
		if (rowID < 0L)
			return null;
		return ContentUris.withAppendedId(url, rowID);
	}

	@Override
	protected boolean yieldTransaction(MultiDatabaseTransaction transaction) {

		// Found by this thread's prepared table name. It yields only when another thread is
		// waiting, then sleeps 4000 ms before taking the lock back.
		SQLiteDatabase db = transaction.getDatabase((String) tableNameHolder
				.get());
		if ((db != null) && (db.yieldIfContendedSafely(4000L)))
			return true;
		return false;
	}

	@Override
	protected SQLiteOpenHelper getDatabaseHelper(Context context) {
		return SubscriptionNote105DbHelper.getInstance(context);
	}

	@Override
	public String getType(Uri url) {

		return null;
	}

	@Override
	protected ThreadLocal getTransactionHolder() {
		return transactionHolder;
	}

	@Override
	protected void notifyChange() {
		getContext().getContentResolver().notifyChange(
				SubscriptionNote105Uris.CONTENT_URI, null);
	}

	@Override
	public SQLiteOpenHelper getHelper() {
		return getDatabaseHelper(getContext());
	}

	@Override
	public void onBegin() {
	}

	@Override
	public void onCommit() {
	}

	@Override
	public boolean onCreate() {
		// No database is opened or registered here; the first prepareDatabase call does that.
		super.onCreate();
		return true;
	}

	@Override
	public void onRollback() {
	}

	@Override
	public Cursor query(Uri url, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;

		if (!prepareDatabase()) {
			return c;
		}

		// A URI other than bookmark, including code 1001, returns a null cursor.
		switch (uriMatcher.match(url)) {
		case 1000:
			c = ((SQLiteDatabase)databaseHolder.get()).query("bookmark", projection,
					selection, selectionArgs, null, null, sortOrder);

			break;
		}
		return c;
	}

	static {
		// -1 is what match() returns for a URI that fits neither pattern.
		uriMatcher = new UriMatcher(-1);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionNote105", "bookmark", 1000);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionNote105", "bookmark/#", 1001);
	}
}
