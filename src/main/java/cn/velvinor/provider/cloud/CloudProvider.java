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
     * Each table gets a collection code ending in 000 and an item code ending in 001; only the 000
     * codes are handled in the switches below.
     */
    private static UriMatcher uriMatcher = null;
    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Authority and path strings must match CloudContract exactly, and the path is also the
        // table name used in each case.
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
     * Each thread keeps its own transaction state and database handle; the handle itself comes
     * from one shared helper.
     */
    private final ThreadLocal transactionThreadLocal = new ThreadLocal();
    private final ThreadLocal writableDbThreadLocal = new ThreadLocal();

    @Override
    public boolean onCreate() {
        super.onCreate();
        try {
            // "Cloud.db" is the key yieldTransaction uses to find this database in a transaction;
            // the two must stay equal.
            addDatabase(getHelper(), "Cloud.db");
            return true;
        } catch (Exception e) {
            Log.e(CloudProvider.class.getSimpleName(),
                    "Cannot start provider", e);
        }
        // A failed registration is only logged, and false marks the provider as not started.
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor result = null;
        openWritableDb();
        // Item URIs such as Cloud_notes/5 are matched but not handled, so they return a null
        // cursor rather than one row.
        switch (uriMatcher.match(uri)) {
            // Each case passes selection and arguments straight to the table; callers must filter
            // by row themselves, for example with _id = ?.
            case 9000:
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

            case 5000:
                result = ((SQLiteDatabase) writableDbThreadLocal.get()).query(
                        "Cloud_notes", projection, selection, selectionArgs,
                        null, null, sortOrder);
                break;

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
        // No MIME types are reported for any URI.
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
        SQLiteDatabase db = txn.getDatabase("Cloud.db");
        // Lets other threads take the lock for up to 4000 ms mid transaction; false if Cloud.db is
        // not part of it.
        return (db != null) && (db.yieldIfContendedSafely(4000L));
    }

    @Override
    protected ThreadLocal getTransactionHolder() {
        return transactionThreadLocal;
    }

    @Override
    protected SQLiteOpenHelper getDatabaseHelper(Context context) {
        // The helper is a singleton, so all providers and threads share one open database.
        return CloudDbHelper.getInstance(context);
    }

    @Override
    protected int updateInTransaction(Uri paramUri, ContentValues paramContentValues,
                    String paramString, String[] paramArrayOfString) {
        int count = 0;
        openWritableDb();
        int i = uriMatcher.match(paramUri);
        // Updates on item URIs or unknown paths change nothing and return 0.
        switch (i) {
            case 9000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).update(
                        "Cloud_version", paramContentValues,
                        paramString, paramArrayOfString);
                break;
            case 6000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).update(
                        "Cloud_setting", paramContentValues,
                        paramString, paramArrayOfString);
                break;
            case 7000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).update(
                        "Cloud_shelf_menu", paramContentValues,
                        paramString, paramArrayOfString);
                break;
            case 2000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).update(
                        "Cloud_book_cover", paramContentValues,
                        paramString, paramArrayOfString);
                break;
            case 1000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).update(
                        "Cloud_auto_bookmark", paramContentValues,
                        paramString, paramArrayOfString);
                break;
            case 8000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).update(
                        "Cloud_shelfdata", paramContentValues,
                        paramString, paramArrayOfString);
                break;
            case 4000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).update(
                        "Cloud_manual_bookmark", paramContentValues,
                        paramString, paramArrayOfString);
                break;
            case 5000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).update(
                        "Cloud_notes", paramContentValues,
                        paramString, paramArrayOfString);
                break;
            case 3000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).update(
                        "Cloud_knowledge_favorite", paramContentValues,
                        paramString, paramArrayOfString);
                break;
            default:
                break;
        }
        return count;
    }

    @Override
    protected int deleteInTransaction(Uri paramUri, String paramString,
                    String[] paramArrayOfString) {
        int count = 0;
        openWritableDb();
        int i = uriMatcher.match(paramUri);
        // Deletes on item URIs or unknown paths remove nothing and return 0; a null selection
        // removes every row of the table.
        switch (i) {
            case 9000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).delete(
                        "Cloud_version", paramString,
                        paramArrayOfString);
                break;
            case 6000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).delete(
                        "Cloud_setting", paramString,
                        paramArrayOfString);
                break;
            case 7000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).delete(
                        "Cloud_shelf_menu", paramString,
                        paramArrayOfString);
                break;
            case 2000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).delete(
                        "Cloud_book_cover", paramString,
                        paramArrayOfString);
                break;
            case 1000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).delete(
                        "Cloud_auto_bookmark", paramString,
                        paramArrayOfString);
                break;
            case 8000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).delete(
                        "Cloud_shelfdata", paramString,
                        paramArrayOfString);
                break;
            case 4000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).delete(
                        "Cloud_manual_bookmark", paramString,
                        paramArrayOfString);
                break;
            case 5000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).delete(
                        "Cloud_notes", paramString,
                        paramArrayOfString);
                break;
            case 3000:
                count = ((SQLiteDatabase) writableDbThreadLocal.get()).delete(
                        "Cloud_knowledge_favorite", paramString,
                        paramArrayOfString);
                break;
            default:
                break;
        }
        return count;
    }

    // Opens the writable database once per thread.
    private void openWritableDb() {
        // Caches the handle for this thread on first use so later calls reuse it.
        if (writableDbThreadLocal.get() == null) {
            writableDbThreadLocal.set(getHelper().getWritableDatabase());
        }
    }

    @Override
    protected Uri insertInTransaction(Uri paramUri, ContentValues paramContentValues) {
        Uri localUri = null;
        long l = 0L;
        openWritableDb();
        int i = uriMatcher.match(paramUri);
        // With no default case, an unknown URI leaves l at 0 and is reported as a row inserted
        // with id 0.
        switch (i) {
            case 9000:
                l = ((SQLiteDatabase) writableDbThreadLocal.get()).insert(
                        "Cloud_version", null,
                        paramContentValues);
                break;
            case 6000:
                l = ((SQLiteDatabase) writableDbThreadLocal.get()).insert(
                        "Cloud_setting", null,
                        paramContentValues);
                break;
            case 7000:
                l = ((SQLiteDatabase) writableDbThreadLocal.get()).insert(
                        "Cloud_shelf_menu", null,
                        paramContentValues);
                break;
            case 2000:
                l = ((SQLiteDatabase) writableDbThreadLocal.get()).insert(
                        "Cloud_book_cover", null,
                        paramContentValues);
                break;
            case 1000:
                l = ((SQLiteDatabase) writableDbThreadLocal.get()).insert(
                        "Cloud_auto_bookmark", null,
                        paramContentValues);
                break;
            case 8000:
                l = ((SQLiteDatabase) writableDbThreadLocal.get()).insert(
                        "Cloud_shelfdata", null,
                        paramContentValues);
                break;
            case 4000:
                l = ((SQLiteDatabase) writableDbThreadLocal.get()).insert(
                        "Cloud_manual_bookmark", null,
                        paramContentValues);
                break;
            case 5000:
                l = ((SQLiteDatabase) writableDbThreadLocal.get()).insert(
                        "Cloud_notes", null,
                        paramContentValues);
                break;
            case 3000:
                l = ((SQLiteDatabase) writableDbThreadLocal.get()).insert(
                        "Cloud_knowledge_favorite", null,
                        paramContentValues);
                break;
        }
        // insert returns -1 on failure, reported as a null URI; otherwise the row id is appended,
        // for example Cloud_notes plus 42 gives Cloud_notes/42.
        if (l < 0) {
            localUri = null;
        } else {
            localUri = ContentUris.withAppendedId(paramUri, l);
        }
        return localUri;
    }

    @Override
    protected void notifyChange() {
        // Notifies the authority root, so any change to one table wakes observers of every table.
        getContext().getContentResolver().notifyChange(
                CloudContract.CONTENT_URI, null);
    }

}
