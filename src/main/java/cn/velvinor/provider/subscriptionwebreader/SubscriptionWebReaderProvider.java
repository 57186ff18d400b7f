/*
 * Exposes the per-user web_bookmark table through a content provider built on
 * IydAbstractProvider's multi-database transactions. Each query, insert, update and delete first
 * calls ensureDatabase. That method fetches the current helper; if it differs from the one this
 * thread last saw, it opens a writable database and registers it under the file name the helper
 * published. The operations then act on this thread's database, picked by URI code. Changes are
 * announced on the provider's root URI.
 */
package cn.velvinor.provider.subscriptionwebreader;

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

public class SubscriptionWebReaderProvider extends IydAbstractProvider {
    /**
     * Code 1000 is the table URI and 1001 is the table URI with a numeric row id. Only 1000 has a
     * branch below, so a row-id URI updates and deletes nothing, and its query returns null.
     */
    private static UriMatcher                uriMatcher        = null;
    /**
     * Per-thread state, one value per field: the transaction holder given to the base class, the
     * open writable database, the helper it came from, and the name it was registered under.
     */
    private final ThreadLocal               threadLocalConnection = new ThreadLocal();
    private final ThreadLocal        writableDb = new ThreadLocal();
    private final ThreadLocal       lastHelper = new ThreadLocal();
    private final ThreadLocal       dbName = new ThreadLocal();

    static {
        uriMatcher = new UriMatcher(-1);
        uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionWebreader", "web_bookmark",   1000);
        uriMatcher.addURI("com.velvinor.reader.book706741.subscriptionWebreader", "web_bookmark/#", 1001);
    }

    public SubscriptionWebReaderProvider() {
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
            // This is read after getHelper, so the static name already carries the prefix that
            // getInstance set for the current user.
            this.dbName.set(SubscriptionDbHelper.dbName);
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
                    count = ((SQLiteDatabase) this.writableDb.get()).update("web_bookmark", values, selection, selectionArgs);
                    break;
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
            }

            return count;
        }
    }

    @Override
    protected boolean yieldTransaction(MultiDatabaseTransaction transaction) {
        // The database is looked up by the name this thread registered; if none is found, nothing
        // yields.
        SQLiteDatabase db = transaction.getDatabase((String) this.dbName.get());
        boolean val = false;
        // yieldIfContendedSafely yields only when another thread is waiting for the database lock,
        // then waits 4000 ms before carrying on.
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
            // For an unmatched URI the id stays 0, giving a URI ending in /0. insert returns -1 on
            // failure, which is mapped to null. For example, new row 7 on .../web_bookmark returns
            // .../web_bookmark/7.
            long id = 0L;
            switch (uriMatcher.match(uri)) {
                case 1000:
                    id = ((SQLiteDatabase) this.writableDb.get()).insert("web_bookmark", null, values);
            }

            return id < 0L ? null : ContentUris.withAppendedId(uri, id);
        }
    }

    @Override
    protected SQLiteOpenHelper getDatabaseHelper(Context context) {
        return SubscriptionDbHelper.getInstance(context);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME types are declared, so every URI gets null.
        return null;
    }

    @Override
    protected ThreadLocal getTransactionHolder() {
        return this.threadLocalConnection;
    }

    @Override
    protected void notifyChange() {
        // A single notification goes to the root URI, whatever table path was written.
        this.getContext().getContentResolver().notifyChange(SubscriptionWebReaderContract.CONTENT_URI, null);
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
            // A ThreadLocal set here reaches only the thread running onCreate. Other threads get
            // their name later in ensureDatabase.
            this.dbName.set(UserPrefs.getUSER() + "subscriptionWebreader.db");
            this.addDatabase(this.getHelper(), (String) this.dbName.get());
            return true;
        } catch (Exception ex) {
            // Startup failures are logged, and false is returned to report that the provider did
            // not load.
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
            }

            return c;
        }
    }
}
