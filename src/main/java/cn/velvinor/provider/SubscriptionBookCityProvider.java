/*
 * Exposes a SQLite database named by dbName, with five tables (mybooks, chapterlist, mylist,
 * recommendList, tagList), as a content provider. A static UriMatcher maps URIs under one
 * authority to integer codes, and the query method and the overridden insert, update and delete
 * hooks pick a table by switching on the five bare table codes. onCreate must run before any of
 * them, because it builds the shared helper that each thread later asks for a writable database.
 * It also registers that helper with the base class under dbName, which yieldTransaction uses to
 * look the database up again.
 */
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

public class SubscriptionBookCityProvider extends IydAbstractProvider {
	
	/**
	 * dbName is passed both to the helper constructor and to addDatabase, and yieldTransaction
	 * looks the database up by this same key, so all three must agree.
	 */
	private static String dbName = "subscriptionBookcity";
	private static String mybooksTable = "mybooks";
	
	private static String chapterlistTable = "chapterlist";
	private static String mylistTable = "mylist";
	private static String recommendListTable = "recommendList";
	private static String tagListTable = "tagList";
	
	/**
	 * 内部各数据表UriMatcher匹配Code
	 */
	private static final int mybooks = 1000;
	private static final int mybooks_id = 1001;
	
	private static final int chapterlist = 2000;
	private static final int chapterlist_id = 2001;	
	private static final int mylist = 3000;
	private static final int mylist_id = 3001;	
	private static final int recommendList = 4000;
	private static final int recommendList_id = 4001;	
	private static final int tagList = 5000;
	private static final int tagList_id = 5001;	
	
	/**
	 * Built once in the static block and shared by every instance. Unknown URIs return
	 * UriMatcher.NO_MATCH, which none of the switches handle.
	 */
	private static final UriMatcher uriMatcher;

	/**
	 * Created lazily by getHelper and shared by all threads. query and the write hooks dereference
	 * it, so they depend on onCreate having set it.
	 */
	private BookDatabaseHelper2 dbHelper;

	/**
	 * Handed to the base class through getTransactionHolder. This class never reads or writes it
	 * directly.
	 */
	private final ThreadLocal sessionHolder = new ThreadLocal();

	/**
	 * Caches a writable database per thread. Each method sets it on that thread's first call, so
	 * later calls on the same thread reuse the handle.
	 */
	private final ThreadLocal writableDb = new ThreadLocal();

	/**
	 * Only set here, on the thread that runs onCreate. Nothing in this class reads it back.
	 */
	private final ThreadLocal helperHolder = new ThreadLocal();

	static {
		// The six mybooks codes 1000 to 1018 and the codes 2000 to 5005 follow a pattern of table
		// number times 1000 plus a path index. The switches below only look at index 0.
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mybooks", mybooks);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mybooks/#", mybooks_id);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mybooks/bookid/#", 1002);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mybooks/bookname/*", 1003);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mybooks/bookauthor/*", 1004);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mybooks/bookstatus/*", 1005);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mybooks/bookcategory/*", 1006);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mybooks/bookcategoryid/#", 1007);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mybooks/starlevel/#", 1008);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mybooks/url/*", 1009);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mybooks/date/*", 1010);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mybooks/userid/*", 1011);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mybooks/pyname/*", 1012);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mybooks/isread/#", 1013);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mybooks/icon/*", 1014);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mybooks/sortid/#", 1015);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mybooks/size/*", 1016);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mybooks/tag/*", 1017);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mybooks/comment/*", 1018);
		
	
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "chapterlist", chapterlist);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "chapterlist/#", chapterlist_id);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "chapterlist/bookid/*", 2002);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "chapterlist/orderid/*", 2003);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "chapterlist/name/*", 2004);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "chapterlist/isdown/*", 2005);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "chapterlist/isfree/*", 2006);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "chapterlist/packorder/*", 2007);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "chapterlist/fee/*", 2008);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "chapterlist/userid/*", 2008);
		
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mylist", mylist);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mylist/#", mylist_id);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mylist/listtype/*", 3002);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mylist/page/*", 3003);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mylist/data/*", 3004);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "mylist/date/*", 3005);
		
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "recommendList", recommendList);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "recommendList/#", recommendList_id);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "recommendList/bookid/*", 4002);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "recommendList/bookName/*", 4003);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "recommendList/reason/*", 4004);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "recommendList/date/*", 4005);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "recommendList/userid/*", 4006);
		
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "tagList", tagList);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "tagList/#", tagList_id);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "tagList/name/*", 5002);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "tagList/cDate/*", 5003);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "tagList/userid/*", 5004);
		uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionbookcity", "tagList/serverId/*", 5005);
		
	}

	/**
	 * Always returns true once it finishes, so the only failure path is an exception, which
	 * onCreate catches. getHelper is called first so that addDatabase receives a non-null helper.
	 */
	private boolean initDatabase() {
		dbHelper = getHelper(getContext());
		helperHolder.set(dbHelper);		
		addDatabase(dbHelper, dbName);
		return true;
	}

	@Override
	protected int updateInTransaction(Uri uri, ContentValues contentvalues, String s, String as[]) {
		// The writable handle is fetched lazily per thread. A thread that never wrote or queried
		// has no entry in writableDb.
		if (writableDb.get() == null) {
			writableDb.set(dbHelper.getWritableDatabase());
		}
		int i = 0;
		// For example, a URI ending in "mybooks/5" matches code 1001, not 1000. It falls to
		// default, so nothing is updated and i stays 0.
		int table = uriMatcher.match(uri);
		switch (table) {
			case mybooks:
				i = ((SQLiteDatabase) writableDb.get()).update(mybooksTable, contentvalues, s, as);
				break;				
			case chapterlist:
				i = ((SQLiteDatabase) writableDb.get()).update(chapterlistTable, contentvalues, s, as);
				break;				
			case mylist:
				i = ((SQLiteDatabase) writableDb.get()).update(mylistTable, contentvalues, s, as);
				break;				
			case recommendList:
				i = ((SQLiteDatabase) writableDb.get()).update(recommendListTable, contentvalues, s, as);
				break;				
			case tagList:
				i = ((SQLiteDatabase) writableDb.get()).update(tagListTable, contentvalues, s, as);
				break;				
			default:
				break;
		}
		// Runs whether or not the URI matched and whatever the row count, so observers are
		// notified even when no row changed.
		notifyChange();
		return i;
	}

	@Override
	protected int deleteInTransaction(Uri uri, String s, String as[]) {
		if (writableDb.get() == null) {
			writableDb.set(dbHelper.getWritableDatabase());
		}
		int i = 0;
		// As in update, only the bare table paths delete anything. The selection and its arguments
		// are passed through unchanged, so a null selection deletes every row of that table.
		int table = uriMatcher.match(uri);
		switch (table) {
			case mybooks:
				i = ((SQLiteDatabase) writableDb.get()).delete(mybooksTable, s, as);
				break;				
			case chapterlist:
				i = ((SQLiteDatabase) writableDb.get()).delete(chapterlistTable, s, as);
				break;				
			case mylist:
				i = ((SQLiteDatabase) writableDb.get()).delete(mylistTable, s, as);
				break;				
			case recommendList:
				i = ((SQLiteDatabase) writableDb.get()).delete(recommendListTable, s, as);
				break;				
			case tagList:
				i = ((SQLiteDatabase) writableDb.get()).delete(tagListTable, s, as);
				break;				
			default:
				break;
		}
		// Like update, this notifies even when zero rows were deleted.
		notifyChange();
		return i;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	protected Uri insertInTransaction(Uri uri, ContentValues contentvalues) {
		if (writableDb.get() == null) {
			writableDb.set(dbHelper.getWritableDatabase());
		}
		long rowId = 0;
		// rowId starts at 0, so an unmatched URI leaves it at 0 rather than negative.
		switch (uriMatcher.match(uri)) {
			case mybooks:
				rowId = ((SQLiteDatabase) writableDb.get()).insert(mybooksTable, null, contentvalues);
				break;				
			case chapterlist:
				rowId = ((SQLiteDatabase) writableDb.get()).insert(chapterlistTable, null, contentvalues);
				break;				
			case mylist:
				rowId = ((SQLiteDatabase) writableDb.get()).insert(mylistTable, null, contentvalues);
				break;				
			case recommendList:
				rowId = ((SQLiteDatabase) writableDb.get()).insert(recommendListTable, null, contentvalues);
				break;				
			case tagList:
				rowId = ((SQLiteDatabase) writableDb.get()).insert(tagListTable, null, contentvalues);
				break;				
			default:
				break;
		}
		// SQLiteDatabase.insert returns -1 on failure, which gives null here. An unmatched URI
		// keeps rowId 0, so it notifies and returns the URI with 0 appended. For example, a
		// successful insert into ".../mybooks" returning row 7 yields ".../mybooks/7".
		if (rowId < 0) {
			return null;
		}else {
			notifyChange();
			return ContentUris.withAppendedId(uri, rowId);
		}
	}

	@Override
	public boolean onCreate() {
		// super.onCreate runs before initDatabase, so the base class is set up before addDatabase
		// registers the helper with it.
		super.onCreate();		
		boolean initSuccess = false;
		try {
			initSuccess = initDatabase();
		} catch (Exception e) {
			// An exception here makes onCreate return false. dbHelper may then be null, and later
			// calls that dereference it would fail.
			Log.e("DbTestProvider", "Cannot start provider", e);
		}
		return initSuccess;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		// Queries reuse the per-thread writable handle rather than opening a separate readable
		// one. Nothing is notified, because no data changes.
		if (writableDb.get() == null) {
			writableDb.set(dbHelper.getWritableDatabase());
		}
		int table = uriMatcher.match(uri);
		switch (table) {
			case mybooks:
				// groupBy and having are always null, so callers can only filter, project and
				// sort. An unmatched URI returns a null cursor.
				cursor = ((SQLiteDatabase) writableDb.get()).query(mybooksTable, projection, selection, selectionArgs, null, null, sortOrder);
				break;				
			case chapterlist:
				cursor = ((SQLiteDatabase) writableDb.get()).query(chapterlistTable, projection, selection, selectionArgs, null, null, sortOrder);
				break;				
			case mylist:
				cursor = ((SQLiteDatabase) writableDb.get()).query(mylistTable, projection, selection, selectionArgs, null, null, sortOrder);
				break;				
			case recommendList:
				cursor = ((SQLiteDatabase) writableDb.get()).query(recommendListTable, projection, selection, selectionArgs, null, null, sortOrder);
				break;				
			case tagList:
				cursor = ((SQLiteDatabase) writableDb.get()).query(tagListTable, projection, selection, selectionArgs, null, null, sortOrder);
				break;				
			default:
				break;
		}
		return cursor;
	}
	
	@Override
	protected boolean yieldTransaction(MultiDatabaseTransaction dbSource) {
		// The database is found by the name registered in initDatabase. If it is not registered,
		// this returns false, meaning no yield took place.
		SQLiteDatabase db = dbSource.getDatabase(dbName);
		// With a 4000 ms argument, yieldIfContendedSafely lets another thread waiting on the
		// database run. If it does yield, it then pauses for that long before resuming the
		// transaction.
		return db != null && db.yieldIfContendedSafely(4000L);
	}

	@Override
	protected SQLiteOpenHelper getDatabaseHelper(Context context) {
		// Delegates to getHelper, so the base class and this class share the same single helper
		// instance.
		return getHelper(context);
	}
	
	protected BookDatabaseHelper2 getHelper(Context context) {
		// The null check keeps one helper per provider instance however many times it is asked.
		// The value 25 is the schema version passed to the helper.
		if (dbHelper == null) {
			dbHelper = new BookDatabaseHelper2(context, dbName, null, 25);
		}
		return dbHelper;
	}

	@Override
	protected ThreadLocal getTransactionHolder() {
		return sessionHolder;
	}

	/**
	 * Every table change is announced on the single BookContract.CONTENT_URI rather than on
	 * the table's own URI, so observers must watch that URI.
	 */
	@Override
	protected void notifyChange() {
		getContext().getContentResolver().notifyChange(BookContract.CONTENT_URI, null);
	}

	/**
	 * No work is done when a transaction begins, commits or rolls back. Change notification
	 * happens in the write methods instead.
	 */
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
