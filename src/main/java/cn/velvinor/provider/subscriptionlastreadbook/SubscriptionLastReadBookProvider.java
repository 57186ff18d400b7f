/*
 * Content provider over the bookcitybook table in the current user's database from
 * SubscriptionLastReadBookDbHelper. Every query, insert, update and delete first calls
 * prepareDatabase. It fetches the helper through getInstance and, when that differs from the one
 * this thread last used, caches its writable database and table name in thread-locals and
 * registers them with addDatabase. Only the URI matched as code 1000 touches the table. The
 * *InTransaction, yield and notify methods are overrides of IydAbstractProvider.
 */
package cn.velvinor.provider.subscriptionlastreadbook;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import cn.velvinor.provider.IydAbstractProvider;
import cn.velvinor.provider.MultiDatabaseTransaction;

public class SubscriptionLastReadBookProvider extends IydAbstractProvider {
	private static UriMatcher uriMatcher;

	/**
	 * Per-thread caches: each thread keeps the helper, database and table name that it last
	 * prepared.
	 */
	private final ThreadLocal transactionHolder = new ThreadLocal();
	private final ThreadLocal databaseHolder = new ThreadLocal();
	private final ThreadLocal helperHolder = new ThreadLocal();
	private final ThreadLocal tableNameHolder = new ThreadLocal();

	private void prepareDatabase() {
		SQLiteOpenHelper helper = getHelper();
		// A different helper means getInstance built a new one, as after a user switch, so the
		// cached database and name are refreshed and registered again.
		if (!helper.equals(helperHolder.get())) {
			helperHolder.set(helper);
			databaseHolder.set(helper.getWritableDatabase());
			// Read after getHelper(), because getInstance rewrites the static table name
			// on every call.
			tableNameHolder.set(SubscriptionLastReadBookDbHelper.tableName);
			addDatabase(helper, (String) tableNameHolder.get());
		}
	}

	@Override
	protected int updateInTransaction(Uri url, ContentValues values, String where,
			String[] whereArgs) {
		int count = 0;

		prepareDatabase();

		// Code 1001 (bookcitybook/#) matches but has no case here, so it updates nothing and
		// returns 0.
		switch (uriMatcher.match(url)) {
		case 1000:
			count = ((SQLiteDatabase)databaseHolder.get()).update("bookcitybook", values, where,
					whereArgs);
			break;
		}
		return count;
	}

	@Override
	protected int deleteInTransaction(Uri url, String where, String[] whereArgs) {
		int count = 0;
		prepareDatabase();
		switch (uriMatcher.match(url)) {
		case 1000:
			count = ((SQLiteDatabase)databaseHolder.get()).delete("bookcitybook", where,
					whereArgs);
			break;
		}
		return count;
	}

	@Override
	protected Uri insertInTransaction(Uri url, ContentValues values) {
		long rowID = 0L;
		prepareDatabase();

		switch (uriMatcher.match(url)) {
		case 1000:
			rowID = ((SQLiteDatabase)databaseHolder.get()).insert("bookcitybook", null,
					values);
			break;
		}

		// SQLiteDatabase.insert returns -1 on failure, giving null; otherwise the new row id is
		// appended, e.g. .../bookcitybook/7.
		if (rowID < 0L)
			return null;
		return ContentUris.withAppendedId(url, rowID);
	}

	@Override
	protected boolean yieldTransaction(MultiDatabaseTransaction transaction) {

		// The database is looked up by the table name this thread last prepared. It yields only if
		// another thread is waiting, then sleeps 4000 ms before taking the lock back.
		SQLiteDatabase db = transaction.getDatabase((String) tableNameHolder
				.get());
		if ((db != null) && (db.yieldIfContendedSafely(4000L)))
			return true;
		return false;
	}

	@Override
	protected SQLiteOpenHelper getDatabaseHelper(Context context) {
		return SubscriptionLastReadBookDbHelper.getInstance(context);
	}

	@Override
	public String getType(Uri url) {

		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	protected ThreadLocal getTransactionHolder() {
		return transactionHolder;
	}

	@Override
	protected void notifyChange() {
		getContext().getContentResolver().notifyChange(
				SubscriptionLastReadBookUris.CONTENT_URI, null);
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
		super.onCreate();
		try {
			// Registers the database under the table name current at startup; any exception is
			// logged and onCreate returns false.
			tableNameHolder.set(SubscriptionLastReadBookDbHelper.tableName);
			addDatabase(getHelper(), (String) tableNameHolder.get());
			return true;

		} catch (Exception e) {
			Log.e("DbTestProvider", "Cannot start provider", e);
		}
		return false;
	}

	@Override
	public void onRollback() {
	}

	@Override
	public Cursor query(Uri url, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;

		prepareDatabase();

		// A URI other than bookcitybook, including code 1001, returns a null cursor.
		switch (uriMatcher.match(url)) {
		case 1000:
			c = ((SQLiteDatabase)databaseHolder.get()).query("bookcitybook", projection,
					selection, selectionArgs, null, null, sortOrder);

			break;
		}
		return c;
	}

	static {
		// -1 is the code match() returns for a URI that fits neither pattern.
		uriMatcher = new UriMatcher(-1);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionLastReadBook", "bookcitybook", 1000);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionLastReadBook", "bookcitybook/#", 1001);
	}
}
