/*
 * Exposes the mybooks table of the bookupdate database as a content provider on top of
 * IydAbstractProvider. onCreate registers the singleton helper's database under the key
 * bookupdate, and yieldTransaction looks it up by the same key. Each read or write first caches a
 * writable database for the calling thread, then routes by URI: only the bare mybooks path (code
 * 1000) reaches the table, while mybooks/# (code 1001) is registered but handled by no branch. Any
 * change is announced on the provider's root URI.
 */
package cn.velvinor.provider.bookupdate;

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

public class BookUpdateProvider extends IydAbstractProvider {
	private static UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.velvinor.reader.book706741.bookupdate", "mybooks", 1000);
		uriMatcher.addURI("com.velvinor.reader.book706741.bookupdate", "mybooks/#", 1001);
	}

	/**
	 * Per-thread slot handed out by getTransactionHolder; this class never reads or writes it
	 * itself.
	 */
	private final ThreadLocal transactionThreadLocal = new ThreadLocal();
	/**
	 * Holds each thread's writable database once openWritableDb has filled it; query and all three
	 * write paths read it from here.
	 */
	private final ThreadLocal writableDbThreadLocal = new ThreadLocal();

	@Override
	public boolean onCreate() {
		super.onCreate();
		try {
			addDatabase(getHelper(), "bookupdate");
			return true;
		} catch (Exception e) {
			Log.e(BookUpdateProvider.class.getSimpleName(),
					"Cannot start provider", e);
		}
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor result = null;
		openWritableDb();
		// Only code 1000 runs a query, so a mybooks/5 URI returns null rather than one row.
		switch (uriMatcher.match(uri)) {
		case 1000:
			result = ((SQLiteDatabase) writableDbThreadLocal.get()).query(
					"mybooks", projection, selection, selectionArgs, null,
					null, sortOrder);
			break;
		}
		return result;
	}

	@Override
	public String getType(Uri uri) {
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

	@Override
	protected boolean yieldTransaction(MultiDatabaseTransaction txn) {
		SQLiteDatabase db = txn.getDatabase("bookupdate");
		// When another thread is waiting, yields the transaction and sleeps 4000 ms before
		// resuming; a missing database yields nothing and returns false.
		return (db != null) && (db.yieldIfContendedSafely(4000L));
	}

	@Override
	protected ThreadLocal getTransactionHolder() {
		return transactionThreadLocal;
	}

	@Override
	protected SQLiteOpenHelper getDatabaseHelper(Context context) {
		return BookUpdateDbHelper.getInstance(context);
	}

	@Override
	protected int updateInTransaction(Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		int count = 0;
		openWritableDb();
		int i = uriMatcher.match(uri);
		switch (i) {
		case 1000:
			count = ((SQLiteDatabase) writableDbThreadLocal.get()).update(
					"mybooks", values,
					selection, selectionArgs);
			break;

		default:
			break;
		}
		return count;
	}

	@Override
	protected int deleteInTransaction(Uri uri, String selection,
			String[] selectionArgs) {
		int count = 0;
		openWritableDb();
		int i = uriMatcher.match(uri);
		switch (i) {
		case 1000:
			count = ((SQLiteDatabase) writableDbThreadLocal.get()).delete(
					"mybooks", selection,
					selectionArgs);
			break;

		default:
			break;
		}
		return count;
	}

	// Opens the writable database once per thread.
	private void openWritableDb() {
		if (writableDbThreadLocal.get() == null) {
			writableDbThreadLocal.set(getHelper().getWritableDatabase());
		}
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues values) {
		Uri result = null;
		long l = 0L;
		openWritableDb();
		int i = uriMatcher.match(uri);
		switch (i) {
		case 1000:
			l = ((SQLiteDatabase) writableDbThreadLocal.get()).insert(
					"mybooks", null,
					values);
			break;

		default:
			break;
		}
		// SQLiteDatabase.insert returns -1 on failure, which becomes a null result; otherwise a
		// row id of 7 gives the request URI with /7 appended.
		if (l < 0) {
			result = null;
		} else {
			result = ContentUris.withAppendedId(uri, l);
		}
		return result;
	}

	@Override
	protected void notifyChange() {
		getContext().getContentResolver().notifyChange(
				BookUpdateContract.CONTENT_URI, null);
	}
}
