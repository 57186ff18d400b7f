/*
 * Exposes the payment SQLite table through content URIs whose authority is built at startup from
 * the app's package name. onCreate fills in the static authority and URIs, registers them with the
 * static UriMatcher, and then hands the PaymentDbHelper database to the base class under the name
 * iydpay. yieldTransaction passes that same name to the transaction's getDatabase. Queries and
 * writes map the URI to the payment table and run on a writable database cached per thread.
 */
package cn.velvinor.provider.iydpay;

import android.content.ContentResolver;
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

public class IydPayProvider extends IydAbstractProvider {

	/**
	 * Static, so every instance registers its patterns on this one matcher.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private static final int PAYMENT_ALL = 1000;
	private static final int PAYMENT_ID = 1001;

	public static String AUTHORITY = "";
	public static Uri CONTENT_URI;
	public static Uri PAYMENT_URI;

	/**
	 * Per-thread state: the transaction holder goes to the base class, and writableDb keeps the
	 * handle that ensureWritableDb fetched for this thread.
	 */
	private final ThreadLocal transactionHolder = new ThreadLocal();
	private final ThreadLocal writableDb = new ThreadLocal();

	private void ensureWritableDb() {
		if (writableDb.get() == null) {
			writableDb.set(getHelper().getWritableDatabase());
		}
	}

	@Override
	protected int updateInTransaction(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		ensureWritableDb();
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case PAYMENT_ALL:
			count = ((SQLiteDatabase) writableDb.get()).update("payment", values, where,
					whereArgs);
			break;
		default:
			break;
		}

		return count;
	}

	@Override
	protected int deleteInTransaction(Uri uri, String where, String[] whereArgs) {
		ensureWritableDb();
		int count = 0;
		switch (uriMatcher.match(uri)) {
		case PAYMENT_ALL:
			count = ((SQLiteDatabase) writableDb.get()).delete("payment", where, whereArgs);
			break;
		default:
			break;
		}

		return count;
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues values) {
		ensureWritableDb();
		long result = 0;
		switch (uriMatcher.match(uri)) {
		case PAYMENT_ALL:
			result = ((SQLiteDatabase) writableDb.get()).insert("payment", null, values);
			break;
		}

		if (result < 0) {
			return null;
		}
		return ContentUris.withAppendedId(uri, result);
	}

	@Override
	protected boolean yieldTransaction(MultiDatabaseTransaction transaction) {
		SQLiteDatabase database = transaction
				.getDatabase("iydpay");
		if (database != null) {
			// If other threads wait on the lock, this commits, pauses 4000 ms and starts a new
			// transaction; true means it yielded.
			return database.yieldIfContendedSafely(4000l);
		}
		return false;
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
	protected SQLiteOpenHelper getDatabaseHelper(Context context) {
		return PaymentDbHelper.getInstance(context);
	}

	@Override
	public boolean onCreate() {
		boolean result = true;
		// The base setup must run before getHelper is used for registration.
		super.onCreate();
		Context ctx = getContext();
		if (ctx != null) {
			setAuthority(ctx.getPackageName());
		} else {
			setAuthority("com.velvinor.reader.ReadingJoy.iydpay");
		}

		// The patterns use AUTHORITY as just set, so setAuthority must run before this
		// registration.
		uriMatcher.addURI(AUTHORITY, "payment", PAYMENT_ALL);
		uriMatcher.addURI(AUTHORITY, "payment/#", PAYMENT_ID);

		try {
			addDatabase(getHelper(), "iydpay");
		} catch (Exception all) {
			Log.e(IydPayProvider.class.getSimpleName(), "Cannot start provider",
					all);
			result = false;
		}

		return result;
	}

	@Override
	public void onRollback() {
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		ensureWritableDb();
		Cursor cursor = null;
		switch (uriMatcher.match(uri)) {
		case PAYMENT_ALL:
			cursor = ((SQLiteDatabase) writableDb.get()).query("payment", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		default:
			break;
		}
		return cursor;
	}

	@Override
	protected ThreadLocal getTransactionHolder() {
		return transactionHolder;
	}

	public void setAuthority(String authority) {
		AUTHORITY = authority + ".iydpay";
		CONTENT_URI = Uri.parse(ContentResolver.SCHEME_CONTENT + "://"
				+ AUTHORITY);
		PAYMENT_URI = Uri.withAppendedPath(CONTENT_URI, "payment");
	}

	@Override
	protected void notifyChange() {
		Context ctx = this.getContext();
		ContentResolver cr = ctx.getContentResolver();
		// Signals the root URI rather than the table URI, and relies on setAuthority having
		// already set CONTENT_URI.
		cr.notifyChange(IydPayProvider.CONTENT_URI, null);
	}
}
