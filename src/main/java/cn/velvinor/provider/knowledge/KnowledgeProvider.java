/*
 * Serves the five knowledge tables over content URIs with a fixed authority, using one URI path
 * per table, named exactly like the table. A static block registers each table path, plus a
 * numbered form of it, with the shared UriMatcher when the class loads. The query and write
 * methods turn a matched code into a table name and run the call on a writable database cached per
 * thread. onCreate hands the KnowledgeDbHelper database to the base class under the name
 * knowledge, the same name yieldTransaction passes to the transaction's getDatabase. KnowledgeUris
 * holds the matching public URIs.
 */
package cn.velvinor.provider.knowledge;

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

public class KnowledgeProvider extends IydAbstractProvider {
	/**
	 * Codes come in pairs per table: the value ending in 000 is the bare table path, and the one
	 * ending in 001 is that path followed by a number.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	private static final int ATTENTION_ALL = 1000;
	private static final int ATTENTION_ID = 1001;
	private static final int FAVORITE_ALL = 2000;
	private static final int FAVORITE_ID = 2001;
	private static final int HOT_ALL = 3000;
	private static final int HOT_ID = 3001;
	private static final int LATEST_ALL = 4000;
	private static final int LATEST_ID = 4001;
	private static final int TAG_ALL = 5000;
	private static final int TAG_ID = 5001;

	/**
	 * Per-thread state: the transaction holder reaches the base class through
	 * getTransactionHolder, and writableDb caches the handle fetched by ensureWritableDb.
	 */
	private final ThreadLocal transactionHolder = new ThreadLocal();
	private final ThreadLocal writableDb = new ThreadLocal();

	/**
	 * Fetches the helper's writable database on a thread's first call and reuses it on that thread
	 * afterwards.
	 */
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
		// Only the five bare table paths change rows; numbered paths and unknown URIs fall to
		// default and report 0 rows.
		switch (uriMatcher.match(uri)) {
		case ATTENTION_ALL:
			count = ((SQLiteDatabase) writableDb.get()).update("knowledgeAttention", values, where,
					whereArgs);
			break;
		case FAVORITE_ALL:
			count = ((SQLiteDatabase) writableDb.get()).update("knowledgeFavorite", values, where,
					whereArgs);
			break;
		case HOT_ALL:
			count = ((SQLiteDatabase) writableDb.get()).update("knowledgeHot", values, where,
					whereArgs);
			break;
		case LATEST_ALL:
			count = ((SQLiteDatabase) writableDb.get()).update("knowledgeLatest", values, where,
					whereArgs);
			break;
		case TAG_ALL:
			count = ((SQLiteDatabase) writableDb.get()).update("knowledgeTag", values, where,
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
		// Uses the same mapping as updateInTransaction; where and whereArgs pass straight to
		// SQLiteDatabase.delete, so a null where removes every row of the chosen table.
		switch (uriMatcher.match(uri)) {
		case ATTENTION_ALL:
			count = ((SQLiteDatabase) writableDb.get()).delete("knowledgeAttention", where, whereArgs);
			break;
		case FAVORITE_ALL:
			count = ((SQLiteDatabase) writableDb.get()).delete("knowledgeFavorite", where, whereArgs);
			break;
		case HOT_ALL:
			count = ((SQLiteDatabase) writableDb.get()).delete("knowledgeHot", where, whereArgs);
			break;
		case LATEST_ALL:
			count = ((SQLiteDatabase) writableDb.get()).delete("knowledgeLatest", where, whereArgs);
			break;
		case TAG_ALL:
			count = ((SQLiteDatabase) writableDb.get()).delete("knowledgeTag", where, whereArgs);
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
		case ATTENTION_ALL:
			result = ((SQLiteDatabase) writableDb.get()).insert("knowledgeAttention", null, values);
			break;
		case FAVORITE_ALL:
			result = ((SQLiteDatabase) writableDb.get()).insert("knowledgeFavorite", null, values);
			break;
		case HOT_ALL:
			result = ((SQLiteDatabase) writableDb.get()).insert("knowledgeHot", null, values);
			break;
		case LATEST_ALL:
			result = ((SQLiteDatabase) writableDb.get()).insert("knowledgeLatest", null, values);
			break;
		case TAG_ALL:
			result = ((SQLiteDatabase) writableDb.get()).insert("knowledgeTag", null, values);
			break;
		}

		// A failed insert returns -1 and yields null; otherwise the row id is appended, so id 12
		// on the knowledgeTag URI becomes knowledgeTag/12.
		if (result < 0) {
			return null;
		}

		return ContentUris.withAppendedId(uri, result);
	}

	@Override
	protected boolean yieldTransaction(MultiDatabaseTransaction transaction) {
		SQLiteDatabase database = transaction
				.getDatabase("knowledge");
		if (database != null) {
			// If other threads wait for the lock, the open transaction is committed, the thread
			// sleeps 4000 ms and a new transaction begins; true means the yield took place.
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
		return KnowledgeDbHelper.getInstance(context);
	}

	@Override
	public boolean onCreate() {
		boolean result = true;
		try {
			super.onCreate();

			try {
				// A registration failure is logged and turns into a false return instead of an
				// exception.
				addDatabase(getHelper(), "knowledge");
			} catch (Exception all) {
				Log.e(KnowledgeProvider.class.getSimpleName(), "Cannot start provider",
						all);
				result = false;
			}

			return result;
		} finally {
		}

	}

	@Override
	public void onRollback() {
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		ensureWritableDb();
		Cursor cursor = null;
		// Reads also use the writable handle; any URI other than the five table paths returns null
		// instead of a cursor.
		switch (uriMatcher.match(uri)) {
		case ATTENTION_ALL:
			cursor = ((SQLiteDatabase) writableDb.get()).query("knowledgeAttention", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case FAVORITE_ALL:
			cursor = ((SQLiteDatabase) writableDb.get()).query("knowledgeFavorite", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case HOT_ALL:
			cursor = ((SQLiteDatabase) writableDb.get()).query("knowledgeHot", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case LATEST_ALL:
			cursor = ((SQLiteDatabase) writableDb.get()).query("knowledgeLatest", projection,
					selection, selectionArgs, null, null, sortOrder);
			break;
		case TAG_ALL:
			cursor = ((SQLiteDatabase) writableDb.get()).query("knowledgeTag", projection,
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

	static {
		// This authority must equal the one in KnowledgeUris.CONTENT_URI, or client URIs will
		// match nothing.
		uriMatcher.addURI("com.velvinor.reader.book706741.knowledge", "knowledgeAttention",
				ATTENTION_ALL);
		uriMatcher.addURI("com.velvinor.reader.book706741.knowledge", "knowledgeAttention/#",
				ATTENTION_ID);
		
		uriMatcher.addURI("com.velvinor.reader.book706741.knowledge", "knowledgeFavorite",
				FAVORITE_ALL);
		uriMatcher.addURI("com.velvinor.reader.book706741.knowledge", "knowledgeFavorite/#",
				FAVORITE_ID);
		
		uriMatcher.addURI("com.velvinor.reader.book706741.knowledge", "knowledgeHot",
				HOT_ALL);
		uriMatcher.addURI("com.velvinor.reader.book706741.knowledge", "knowledgeHot/#",
				HOT_ID);
		
		uriMatcher.addURI("com.velvinor.reader.book706741.knowledge", "knowledgeLatest",
				LATEST_ALL);
		uriMatcher.addURI("com.velvinor.reader.book706741.knowledge", "knowledgeLatest/#",
				LATEST_ID);
		
		uriMatcher.addURI("com.velvinor.reader.book706741.knowledge", "knowledgeTag",
				TAG_ALL);
		uriMatcher.addURI("com.velvinor.reader.book706741.knowledge", "knowledgeTag/#",
				TAG_ID);
	}

	@Override
    protected void notifyChange() {
		Context ctx = this.getContext();
		ContentResolver cr = ctx.getContentResolver();
		// Signals the root KnowledgeUris.CONTENT_URI, not the URI of the table that changed.
		cr.notifyChange(KnowledgeUris.CONTENT_URI, null);
    }
}
