/*
 * Serves the bookmark table of the per-user database through the provider base class, accepting
 * only the plain bookmark path for query, insert, update and delete. Each operation first calls
 * ensureDatabaseReady, which fetches the current user's helper from BookmarkDbHelper. When that
 * helper differs from the one this thread last used, it reopens the writable database and
 * registers it under the helper's dbName. All of this state is held in ThreadLocals, so each
 * calling thread tracks its own database and name.
 */
package cn.velvinor.provider.note105;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import cn.velvinor.provider.MultiDatabaseTransaction;
import cn.velvinor.provider.IydAbstractProvider;

public class Note105Provider extends IydAbstractProvider {
	private static UriMatcher uriMatcher;
	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(BookmarkContract.CONTENT_URI.getAuthority(),
				BookmarkContract.BOOKMARK_URI.getLastPathSegment(), 1000);
		uriMatcher.addURI(BookmarkContract.CONTENT_URI.getAuthority(),
				BookmarkContract.BOOKMARK_URI.getLastPathSegment() + "/#", 1001);
	}
	/**
	 * Handed to the base class through getTransactionHolder as its per-thread transaction store.
	 */
	private final ThreadLocal sessionCache = new ThreadLocal();
	private final ThreadLocal threadDatabase = new ThreadLocal();
	private final ThreadLocal currentHelper = new ThreadLocal();
	/**
	 * Name under which this thread's database was registered; yieldTransaction looks the database
	 * up by it.
	 */
	private final ThreadLocal currentDbName = new ThreadLocal();

	// Reopens the per-user database on this thread whenever the helper instance has changed.
	private boolean ensureDatabaseReady() {
		SQLiteOpenHelper helper = this.getHelper();
		if (helper == null) {
			return false;
		}
		// SQLiteOpenHelper does not override equals, so this is an identity check; it fires after
		// a user switch replaces the helper.
		if (!helper.equals(currentHelper.get())) {
			currentHelper.set(helper);
			threadDatabase.set(helper.getWritableDatabase());
			// The name is read from the helper's static field at the time of the switch, so it
			// must be set before addDatabase is called.
			currentDbName.set(BookmarkDbHelper.dbName);
			this.addDatabase(helper, (String) currentDbName.get());
		}
		return true;
	}

	@Override
	protected int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int result = 0;
		if (this.ensureDatabaseReady()) {
			// Only code 1000 is handled; an id path such as bookmark/5 matches 1001 and changes
			// nothing.
			switch (uriMatcher.match(uri)) {
			case 1000:
				result = ((SQLiteDatabase) threadDatabase.get()).update("bookmark", values, selection,
						selectionArgs);
				break;
			}
		}
		return result;
	}

	@Override
	protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
		int result = 0;
		if (this.ensureDatabaseReady()) {
			switch (uriMatcher.match(uri)) {
			case 1000:
				result = ((SQLiteDatabase) threadDatabase.get()).delete("bookmark", selection, selectionArgs);
				break;
			}
		}
		return result;
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues values) {
		if (!this.ensureDatabaseReady()) {
			return null;
		}
		long id = 0;

		switch (uriMatcher.match(uri)) {
		case 1000:
			id = ((SQLiteDatabase) threadDatabase.get()).insert("bookmark", null, values);
			break;
		}
		// SQLiteDatabase.insert returns -1 on failure, which is reported as a null URI.
		if (id < 0)
			return null;
		return ContentUris.withAppendedId(uri, id);
	}
	@Override
	protected boolean yieldTransaction(MultiDatabaseTransaction dbSource) {
		SQLiteDatabase db = dbSource.getDatabase((String) currentDbName.get());
		// Yields the lock only if other threads are waiting, then sleeps 4000 ms before taking it
		// back; true tells the caller that a yield happened.
		if (db != null && db.yieldIfContendedSafely(4000)) {
			return true;
		}
		return false;
	}

	@Override
	protected SQLiteOpenHelper getDatabaseHelper(Context context) {
		return BookmarkDbHelper.getInstance(context);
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
		// Changes are announced on the root URI, not on the bookmark URI.
		getContext().getContentResolver().notifyChange(BookmarkContract.CONTENT_URI, null);
	}

	@Override
	public SQLiteOpenHelper getHelper() {
		// Goes through getInstance on every call, so each operation checks the signed-in user
		// again.
		return getDatabaseHelper(this.getContext());
	}

	@Override
	public void onBegin() {
	}

	@Override
	public void onCommit() {
	}

	@Override
	public boolean onCreate() {
		// No database is registered here; that waits for the first ensureDatabaseReady on each
		// thread.
		super.onCreate();
		return true;
	}

	@Override
	public void onRollback() {
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		Cursor cursor = null;
		if (this.ensureDatabaseReady()) {
			switch (uriMatcher.match(uri)) {
			case 1000:
				// The caller owns the returned cursor. Null comes back when no helper is available
				// or the URI is not the bookmark path.
				cursor = ((SQLiteDatabase) threadDatabase.get()).query("bookmark", projection, selection,
						selectionArgs, null, null, sortOrder);
				break;

			}
		}
		return cursor;
	}
}
