/*
 * Exposes the nine tables of Cloud.db through one content provider built on IydAbstractProvider.
 * onCreate registers the singleton helper's database under the key Cloud.db, which
 * yieldTransaction uses to find it again. query, insertInTransaction, updateInTransaction and
 * deleteInTransaction each cache a writable database for the calling thread through
 * openWritableDb, then map the matched URI code to a table name in a switch. Each table has a pair
 * of codes, a bare path ending in 000 and a path/# ending in 001, and every switch handles only
 * the 000 codes. Every change is reported on the root CONTENT_URI.
 */
package cn.velvinor.provider.cloud;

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

/**
 *  版本信息、云备份设置、书架页信息
 */
public class CloudProvider extends IydAbstractProvider {
    /**
     * Maps each path under the cloud authority to an int code; match returns NO_MATCH (-1) for
     * anything else, which falls through every switch.
     */
    private static UriMatcher uriMatcher = null;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The thousands digit picks the table and the last digit the shape: 9000 is Cloud_version,
        // 9001 is Cloud_version followed by a numeric id segment.
        uriMatcher.addURI("com.velvinor.reader.book706741.cloud", "Cloud_version", 9000);
        uriMatcher.addURI("com.velvinor.reader.book706741.cloud", "Cloud_version/#", 9001);

        uriMatcher.addURI("com.velvinor.reader.book706741.cloud", "Cloud_setting", 6000);
        uriMatcher.addURI("com.velvinor.reader.book706741.cloud", "Cloud_setting/#", 6001);

        uriMatcher.addURI("com.velvinor.reader.book706741.cloud", "Cloud_shelfdata", 8000);
        uriMatcher.addURI("com.velvinor.reader.book706741.cloud", "Cloud_shelfdata/#", 8001);

        uriMatcher.addURI("com.velvinor.reader.book706741.cloud", "Cloud_shelf_menu", 7000);
        uriMatcher.addURI("com.velvinor.reader.book706741.cloud", "Cloud_shelf_menu/#", 7001);

        uriMatcher.addURI("com.velvinor.reader.book706741.cloud", "Cloud_book_cover", 2000);
        uriMatcher.addURI("com.velvinor.reader.book706741.cloud", "Cloud_book_cover/#", 2001);

        uriMatcher.addURI("com.velvinor.reader.book706741.cloud", "Cloud_auto_bookmark", 1000);
        uriMatcher.addURI("com.velvinor.reader.book706741.cloud", "Cloud_auto_bookmark/#", 1001);

        uriMatcher.addURI("com.velvinor.reader.book706741.cloud", "Cloud_manual_bookmark", 4000);
        uriMatcher.addURI("com.velvinor.reader.book706741.cloud", "Cloud_manual_bookmark/#", 4001);

        uriMatcher.addURI("com.velvinor.reader.book706741.cloud", "Cloud_notes", 5000);
        uriMatcher.addURI("com.velvinor.reader.book706741.cloud", "Cloud_notes/#", 5001);

        uriMatcher.addURI("com.velvinor.reader.book706741.cloud", "Cloud_knowledge_favorite", 3000);
        uriMatcher.addURI("com.velvinor.reader.book706741.cloud", "Cloud_knowledge_favorite/#", 3001);
    }

    /**
     * Per-thread slot given out through getTransactionHolder; nothing in this class touches it
     * directly.
     */
    private final ThreadLocal transactionThreadLocal = new ThreadLocal();
    /**
     * Per-thread cache of the writable database, filled lazily by openWritableDb and never cleared
     * here, so a thread reuses its first handle on every later call.
     */
    private final ThreadLocal writableDbThreadLocal = new ThreadLocal();

    @Override
    public boolean onCreate() {
        super.onCreate();
        // Any exception from fetching the helper or registering its database is logged and turns
        // into false instead of escaping.
        try {
            addDatabase(getHelper(), "Cloud.db");
            return true;
        } catch (Exception e) {
            Log.e(CloudProvider.class.getSimpleName(),
                    "Cannot start provider", e);
        }
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor result = null;
        // Opening happens before matching, so even an unmatched URI opens the database.
        openWritableDb();
        // Codes without a case, including every /# item code, leave result null; a query on
        // Cloud_notes/3 returns null, not the row with _id 3.
        switch (uriMatcher.match(uri)) {
            case 9000:
                // Passes null for groupBy and having, so the caller controls only columns, filter,
                // arguments and order.
                result = ((SQLiteDatabase) writableDbThreadLocal.get()).query(
                        "Cloud_version", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;

            case 6000:
                result = ((SQLiteDatabase) writableDbThreadLocal.get()).query(
                        "Cloud_setting", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;

            case 8000:
                result = ((SQLiteDatabase) writableDbThreadLocal.get()).query(
                        "Cloud_shelfdata", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;

            case 7000:
                result = ((SQLiteDatabase) writableDbThreadLocal.get()).query(
                        "Cloud_shelf_menu", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;

            case 2000:
                result = ((SQLiteDatabase) writableDbThreadLocal.get()).query(
                        "Cloud_book_cover", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;

            // Code 1000 is Cloud_auto_bookmark here, unlike BookUpdateProvider where 1000 means
            // mybooks; codes are only meaningful within one matcher.
            case 1000:
                result = ((SQLiteDatabase) writableDbThreadLocal.get()).query(
                        "Cloud_auto_bookmark", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;

            case 4000:
                result = ((SQLiteDatabase) writableDbThreadLocal.get()).query(
                        "Cloud_manual_bookmark", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;

            // Cloud_notes rows carry both local and cloud-prefixed columns; a null projection
            // returns all of them.
            case 5000:
                result = ((SQLiteDatabase) writableDbThreadLocal.get()).query(
                        "Cloud_notes", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;

            // Cloud_knowledge_favorite identifies users by curUserId, so selections here name that
            // column rather than userid.
            case 3000:
                result = ((SQLiteDatabase) writableDbThreadLocal.get()).query(
                        "Cloud_knowledge_favorite", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;

        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI.
        return null;
    }

    /**
     * Transaction boundaries need no extra work in this provider.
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

    @Override
    protected boolean yieldTransaction(MultiDatabaseTransaction txn) {
        // Fetches the database under the Cloud.db key registered in onCreate.
        SQLiteDatabase db = txn.getDatabase("Cloud.db");
        // yieldIfContendedSafely treats the work so far as successful, lets a waiting thread take
        // the lock, and returns true only when it actually yielded, sleeping 4000 ms before
        // starting a new transaction.
        return (db != null) && (db.yieldIfContendedSafely(4000L));
    }

    @Override
    protected ThreadLocal getTransactionHolder() {
        return transactionThreadLocal;
    }

    @Override
    protected SQLiteOpenHelper getDatabaseHelper(Context context) {
        // The same helper instance is returned for every context, since CloudDbHelper keeps one
        // per process.
        return CloudDbHelper.getInstance(context);
    }

    @Override
    protected int updateInTransaction(Uri uri, ContentValues values,
                    String selection, String[] selectionArgs) {
        int count = 0;
        openWritableDb();
        // The update switch lists the same nine table codes as query, in a different order; an
        // item code such as 7001 updates nothing and returns 0.
        int i = uriMatcher.match(uri);
        switch (i) {
            case 9000:
                // SQLiteDatabase.update returns the number of rows changed; a null selection
                // updates every row of the table.
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).update(
                        "Cloud_version", values,
                        selection, selectionArgs);
                break;
            case 6000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).update(
                        "Cloud_setting", values,
                        selection, selectionArgs);
                break;
            case 7000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).update(
                        "Cloud_shelf_menu", values,
                        selection, selectionArgs);
                break;
            case 2000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).update(
                        "Cloud_book_cover", values,
                        selection, selectionArgs);
                break;
            case 1000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).update(
                        "Cloud_auto_bookmark", values,
                        selection, selectionArgs);
                break;
            case 8000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).update(
                        "Cloud_shelfdata", values,
                        selection, selectionArgs);
                break;
            case 4000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).update(
                        "Cloud_manual_bookmark", values,
                        selection, selectionArgs);
                break;
            case 5000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).update(
                        "Cloud_notes", values,
                        selection, selectionArgs);
                break;
            case 3000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).update(
                        "Cloud_knowledge_favorite", values,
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
        // Same routing as update; any code without a case deletes nothing and returns 0.
        int i = uriMatcher.match(uri);
        switch (i) {
            case 9000:
                // A null selection removes every row; SQLiteDatabase.delete reports a count only
                // when a where clause is given, so passing "1" gives the number removed.
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).delete(
                        "Cloud_version", selection,
                        selectionArgs);
                break;
            case 6000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).delete(
                        "Cloud_setting", selection,
                        selectionArgs);
                break;
            case 7000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).delete(
                        "Cloud_shelf_menu", selection,
                        selectionArgs);
                break;
            case 2000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).delete(
                        "Cloud_book_cover", selection,
                        selectionArgs);
                break;
            case 1000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).delete(
                        "Cloud_auto_bookmark", selection,
                        selectionArgs);
                break;
            case 8000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).delete(
                        "Cloud_shelfdata", selection,
                        selectionArgs);
                break;
            case 4000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).delete(
                        "Cloud_manual_bookmark", selection,
                        selectionArgs);
                break;
            case 5000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).delete(
                        "Cloud_notes", selection,
                        selectionArgs);
                break;
            case 3000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).delete(
                        "Cloud_knowledge_favorite", selection,
                        selectionArgs);
                break;
            default:
                break;
        }
        return count;
    }

    // Opens the writable database once per thread.
    private void openWritableDb() {
        // getWritableDatabase may create or upgrade Cloud.db through CloudDbHelper on first use,
        // so the first call on a thread can run onCreate or onUpgrade.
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
            case 9000:
                // SQLiteDatabase.insert returns the new row's _id, or -1 when the insert fails;
                // with nullColumnHack null, empty values cannot insert a row.
                l = ((SQLiteDatabase) writableDbThreadLocal.get()).insert(
                        "Cloud_version", null,
                        values);
                break;
            case 6000:
                l = ((SQLiteDatabase) writableDbThreadLocal.get()).insert(
                        "Cloud_setting", null,
                        values);
                break;
            case 7000:
                l = ((SQLiteDatabase) writableDbThreadLocal.get()).insert(
                        "Cloud_shelf_menu", null,
                        values);
                break;
            case 2000:
                l = ((SQLiteDatabase) writableDbThreadLocal.get()).insert(
                        "Cloud_book_cover", null,
                        values);
                break;
            // Cloud_auto_bookmark rows keep localValue and cloudValue side by side; both are TEXT,
            // so any string form is accepted.
            case 1000:
                l = ((SQLiteDatabase) writableDbThreadLocal.get()).insert(
                        "Cloud_auto_bookmark", null,
                        values);
                break;
            case 8000:
                l = ((SQLiteDatabase) writableDbThreadLocal.get()).insert(
                        "Cloud_shelfdata", null,
                        values);
                break;
            case 4000:
                l = ((SQLiteDatabase) writableDbThreadLocal.get()).insert(
                        "Cloud_manual_bookmark", null,
                        values);
                break;
            case 5000:
                l = ((SQLiteDatabase) writableDbThreadLocal.get()).insert(
                        "Cloud_notes", null,
                        values);
                break;
            case 3000:
                l = ((SQLiteDatabase) writableDbThreadLocal.get()).insert(
                        "Cloud_knowledge_favorite", null,
                        values);
                break;
        }
        // A failed insert (-1) yields null; otherwise the id is appended to the request URI, so
        // row 12 inserted via SHELF_MENU_URI gives .../Cloud_shelf_menu/12.
        if (l < 0) {
            result = null;
        } else {
            result = ContentUris.withAppendedId(uri, l);
        }
        return result;
    }

    @Override
    protected void notifyChange() {
        // Notifies the root URI for any table change, passing no observer to exclude.
        getContext().getContentResolver().notifyChange(
                CloudContract.CONTENT_URI, null);
    }

}
