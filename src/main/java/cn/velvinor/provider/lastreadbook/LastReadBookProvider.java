/*
 * Exposes two SQLite tables, bookcitybook and importbook, through a content provider whose
 * database file depends on the logged-in user. Each query, insert, update and delete first calls
 * ensureDatabase, which asks UserDbHelper for the current helper and, when it differs from the one
 * this thread last saw, stores that helper's writable database and name in thread-local slots. The
 * operation then routes on the URI match code, and only the two bare table paths touch a table.
 * The write methods override IydAbstractProvider's in-transaction hooks, and query goes straight
 * to the thread's database.
 */
package cn.velvinor.provider.lastreadbook;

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

public class LastReadBookProvider extends IydAbstractProvider {

	/**
	 * The bare table paths get codes 1000 and 2000, and every method below acts only on those two,
	 * so the #-id and per-column sub-paths fall into the default branches.
	 */
	private static UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	/**
	 * Per-thread state. threadHelper is only handed to the base class through
	 * getTransactionHolder, and threadDatabase holds the writable database of the helper last seen
	 * on this thread.
	 */
	private final ThreadLocal threadHelper = new ThreadLocal();
	private final ThreadLocal threadDatabase = new ThreadLocal();
	/**
	 * threadHelperRef holds that helper for change detection, and threadTableName holds its
	 * database name, which is the key given to addDatabase and later to transaction.getDatabase.
	 */
	private final ThreadLocal threadHelperRef = new ThreadLocal();
	private final ThreadLocal threadTableName = new ThreadLocal();

	static {
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "bookcitybook", 1000);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "bookcitybook/#", 1001);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "bookcitybook/bookid", 1002);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "bookcitybook/bookname", 1003);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "bookcitybook/bookauthor", 1004);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "bookcitybook/bookstatus", 1005);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "bookcitybook/bookcategory", 1006);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "bookcitybook/bookcategoryid", 1007);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "bookcitybook/starlevel", 1008);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "bookcitybook/url", 1009);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "bookcitybook/date", 1010);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "bookcitybook/userid", 1011);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "bookcitybook/pyname", 1012);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "bookcitybook/isread", 1013);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "bookcitybook/icon", 1014);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "bookcitybook/storid", 1015);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "bookcitybook/size", 1016);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "bookcitybook/tag", 1017);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "bookcitybook/comment", 1018);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "importbook", 2000);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "importbook/#", 2001);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "importbook/bookid", 2002);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "importbook/bookname", 2003);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "importbook/bookauthor", 2004);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "importbook/bookstatus", 2005);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "importbook/bookcategory", 2006);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "importbook/bookcategoryid", 2007);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "importbook/starlevel", 2008);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "importbook/url", 2009);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "importbook/date", 2010);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "importbook/userid", 2011);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "importbook/pyname", 2012);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "importbook/isread", 2013);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "importbook/icon", 2014);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "importbook/storid", 2015);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "importbook/size", 2016);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "importbook/tag", 2017);
		URI_MATCHER.addURI(ProviderUris.CONTENT_URI.getAuthority(), "importbook/comment", 2018);
	}

	// Rebinds this thread's database whenever the (per-user) helper changes.
	private void ensureDatabase() {
		// getHelper goes through UserDbHelper.getInstance, which hands back the same object until
		// the user changes, so the early return skips reopening on every call. On a thread's first
		// call lastHelper is null and the check fails.
		SQLiteOpenHelper lastHelper = (SQLiteOpenHelper) threadHelperRef.get();
		SQLiteOpenHelper helper = getHelper();
		if (helper.equals(lastHelper))
			return;
		threadHelperRef.set(helper);
		// getWritableDatabase may create or upgrade the file on first open, running
		// UserDbHelper.onCreate or onUpgrade.
		threadDatabase.set(helper.getWritableDatabase());

		// The table name is read from the static that getInstance has just set, so it must follow
		// the getHelper call.
		threadTableName.set(UserDbHelper.tableName);
		addDatabase(helper, (String) threadTableName.get());
	}

	@Override
	protected int updateInTransaction(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		// Must run before the match so threadDatabase points at the current user's database. It
		// returns the number of rows changed, and unmatched codes return 0.
		ensureDatabase();
		int result = 0;
		switch (URI_MATCHER.match(uri)) {
		case 1000:
			result = ((SQLiteDatabase) threadDatabase.get()).update(
					"bookcitybook", values, selection,
					selectionArgs);
			break;
		case 2000:
			result = ((SQLiteDatabase) threadDatabase.get()).update(
					"importbook", values, selection, selectionArgs);
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
		// Same per-user refresh as in update. It returns the number of rows deleted, or 0 for
		// unmatched codes.
		ensureDatabase();
		int result = 0;
		switch (URI_MATCHER.match(uri)) {
		case 1000:
			result = ((SQLiteDatabase) threadDatabase.get()).delete(
					"bookcitybook", selection, selectionArgs);
			break;
		case 2000:
			result = ((SQLiteDatabase) threadDatabase.get()).delete(
					"importbook", selection, selectionArgs);
			break;
		default:
			break;
		}
		return result;
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues values) {
		ensureDatabase();
		long rowid = 0;
		switch (URI_MATCHER.match(uri)) {
		case 1000:
			rowid = ((SQLiteDatabase) threadDatabase.get()).insert(
					"bookcitybook", null, values);
			break;
		case 2000:
			rowid = ((SQLiteDatabase) threadDatabase.get()).insert(
					"importbook", null, values);
			break;
		default:
			break;
		}
		// SQLiteDatabase.insert returns -1 on failure, for example a duplicate bookid under
		// bookcitybook's unique constraint or a missing bookname or url. A row id of 7 on the
		// bookcitybook URI yields that URI with /7 appended.
		if (rowid < 0) {
			return null;
		}
		return ContentUris.withAppendedId(uri, rowid);
	}

	@Override
	protected boolean yieldTransaction(MultiDatabaseTransaction transaction) {
		// Returns false when nothing is registered under this thread's name. Otherwise it yields
		// the lock only if another thread is waiting for it, and in that case sleeps 4000 ms
		// before taking it back.
		SQLiteDatabase database = transaction.getDatabase((String) threadTableName.get());
		return ((database != null) && (database.yieldIfContendedSafely(4000L)));
	}

	@Override
	protected SQLiteOpenHelper getDatabaseHelper(Context context) {
		// Each call goes through getInstance, which can swap the helper and the static name when
		// the logged-in user changes.
		return UserDbHelper.getInstance(context);
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	protected ThreadLocal getTransactionHolder() {
		return this.threadHelper;
	}

	@Override
	protected void notifyChange() {
		// The root URI is notified whichever table or row changed, with no observer excluded.
		getContext().getContentResolver().notifyChange(
				ProviderUris.CONTENT_URI, null);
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
		// This runs on the thread that creates the provider, so threadTableName is set here only
		// for that thread, and other threads set it in ensureDatabase. Any exception while opening
		// the helper is logged and reported as a failed start by returning false.
		super.onCreate();
		boolean success = false;
		try {
			threadTableName.set(UserDbHelper.tableName);
			addDatabase(getHelper(), (String) threadTableName.get());
			success = true;
		} catch (Exception e) {
			Log.e("DbTestProvider", "Cannot start provider", e);
		}
		return success;
	}

	@Override
	public void onRollback() {
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Runs outside the transaction hooks but still refreshes the per-user database first.
		// Group-by and having are always null, and unmatched URIs return a null cursor.
		ensureDatabase();
		Cursor result = null;
		switch (URI_MATCHER.match(uri)) {
		case 1000:
			result = ((SQLiteDatabase) threadDatabase.get()).query(
					"bookcitybook", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		case 2000:
			result = ((SQLiteDatabase) threadDatabase.get()).query(
					"importbook", projection, selection,
					selectionArgs, null, null, sortOrder);
			break;
		default:
			break;
		}
		return result;
	}
}
