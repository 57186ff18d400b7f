/*
 * Serves the web_bookmark and web_bookmark_image tables through a content provider built on
 * IydAbstractProvider's multi-database transactions. Each operation first calls ensureDatabase. It
 * gets the current WebBookmarkDbHelper; when that object differs from the one this thread last
 * used, it opens a writable database and registers it with the base class. URI code 1000 selects
 * web_bookmark and 2000 selects web_bookmark_image. Every write is followed by a notification on
 * WebBookmarkUris.CONTENT_URI.
 */
package cn.velvinor.provider.webreader;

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
import cn.velvinor.user.UserPrefs;

public class WebReaderProvider extends IydAbstractProvider {
    /**
     * Codes 1001 and 2001 add a numeric id to each path but have no branch below. Such URIs change
     * nothing, and their queries return null.
     */
    private static UriMatcher                       uriMatcher        = null;
    /**
     * Per-thread state: the base class's transaction holder, the writable database, the helper
     * that opened it, and the name it was registered under. A thread that has never called
     * ensureDatabase has null in each.
     */
    private final ThreadLocal               threadLocalConnection = new ThreadLocal();
    private final ThreadLocal        writableDb = new ThreadLocal();
    private final ThreadLocal       lastHelper = new ThreadLocal();
    private final ThreadLocal       dbName = new ThreadLocal();

    static {
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("com.velvinor.reader.book706741.webreader", "web_bookmark",       1000);
        uriMatcher.addURI("com.velvinor.reader.book706741.webreader", "web_bookmark/#",     1001);
        uriMatcher.addURI("com.velvinor.reader.book706741.webreader", "web_bookmark_image", 2000);
        uriMatcher.addURI("com.velvinor.reader.book706741.webreader", "web_bookmark_image/#",2001);
    }

    public WebReaderProvider() {
    }

    private boolean ensureDatabase() {
        SQLiteOpenHelper helper = this.getHelper();
        if (helper == null) {
            return false;
        }

        // Reopen the database whenever the helper instance changes
        if (!helper.equals(this.lastHelper.get())) {
            this.lastHelper.set(helper);
            this.writableDb.set(helper.getWritableDatabase());
            // The name comes from the helper's DB_NAME constant, not from the user-prefixed
            // "webreader.db" name that onCreate registers. yieldTransaction looks the database up
            // by whichever name this thread stored last.
            this.dbName.set(WebBookmarkDbHelper.DB_NAME);
            this.addDatabase(helper, (String) this.dbName.get());
        }

        return true;
    }

    @Override
    protected int updateInTransaction(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        if (!this.ensureDatabase()) {
            return count;
        } else {
            switch (uriMatcher.match(uri)) {
            case 1000:
                // The return value is the number of rows updated. It stays 0 when the URI matches
                // neither table.
                count = ((SQLiteDatabase) this.writableDb.get()).update("web_bookmark", values, selection, selectionArgs);
                break;
            case 2000:
                count = ((SQLiteDatabase) this.writableDb.get()).update("web_bookmark_image", values, selection, selectionArgs);
            }

            return count;
        }
    }

    @Override
    protected int deleteInTransaction(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        if (!this.ensureDatabase()) {
            return count;
        } else {
            switch (uriMatcher.match(uri)) {
            case 1000:
                count = ((SQLiteDatabase) this.writableDb.get()).delete("web_bookmark", selection, selectionArgs);
                break;
            case 2000:
                count = ((SQLiteDatabase) this.writableDb.get()).delete("web_bookmark_image", selection, selectionArgs);
            }

            return count;
        }
    }

    @Override
    protected boolean yieldTransaction(MultiDatabaseTransaction transaction) {
        // The database is found by this thread's stored name; if nothing is registered under it,
        // the method returns false.
        SQLiteDatabase db = transaction.getDatabase((String) this.dbName.get());
        boolean val = false;
        // Yields only if another thread is waiting for the lock, and then waits 4000 ms before
        // continuing.
        if (db != null && db.yieldIfContendedSafely(4000L)) {
            val = true;
        }

        return val;
    }

    @Override
    protected Uri insertInTransaction(Uri uri, ContentValues values) {
        if (!this.ensureDatabase()) {
            return null;
        } else {
            // For an unmatched URI the id stays 0, so the result ends in /0. A -1 from insert
            // becomes null. For example, row 5 on .../web_bookmark_image returns
            // .../web_bookmark_image/5.
            long id = 0L;
            switch (uriMatcher.match(uri)) {
            case 1000:
                id = ((SQLiteDatabase) this.writableDb.get()).insert("web_bookmark", null, values);
                break;
            case 2000:
                id = ((SQLiteDatabase) this.writableDb.get()).insert("web_bookmark_image", null, values);
            }

            return id < 0L ? null : ContentUris.withAppendedId(uri, id);
        }
    }

    @Override
    protected SQLiteOpenHelper getDatabaseHelper(Context context) {
        return WebBookmarkDbHelper.getInstance(context);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types are declared; every URI gets null.
        return null;
    }

    @Override
    protected ThreadLocal getTransactionHolder() {
        return this.threadLocalConnection;
    }

    @Override
    protected void notifyChange() {
        // Writes to either table produce the same single notification on the root URI.
        this.getContext().getContentResolver().notifyChange(WebBookmarkUris.CONTENT_URI, null);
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
            // This ThreadLocal value is visible only to the thread running onCreate; other threads
            // set their own in ensureDatabase.
            this.dbName.set(UserPrefs.getUSER() + "webreader.db");
            this.addDatabase(this.getHelper(), (String) this.dbName.get());
            return true;
        } catch (Exception ex) {
            // Startup failures are logged and reported as false, so the provider does not load.
            Log.e("DbTestProvider", "Cannot start provider", ex);
            return false;
        }
    }

    @Override
    public void onRollback() {
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        if (!this.ensureDatabase()) {
            return c;
        } else {
            switch (uriMatcher.match(uri)) {
            case 1000:
                // Reads use the writable handle because ensureDatabase opens only that one.
                c = ((SQLiteDatabase) this.writableDb.get()).query("web_bookmark", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 2000:
                c = ((SQLiteDatabase) this.writableDb.get()).query("web_bookmark_image", projection, selection, selectionArgs, null, null, sortOrder);
            }

            return c;
        }
    }
}
