/*
 * Serves the per-user bookNoteEdit and bookNoteEditAction tables through a content provider built
 * on IydAbstractProvider's multi-database transactions. Every operation first calls
 * ensureDatabase. It gets the current helper from WebReaderEditDbHelper; if that object differs
 * from the one this thread last used, it opens a writable database and registers it under a
 * user-prefixed file name. Operations then pick the table from the URI code: 1000 for bookNoteEdit
 * and 2000 for bookNoteEditAction. Changes are announced on BookNoteEditUris.CONTENT_URI.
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

public class WebReaderEditProvider extends IydAbstractProvider {
    /**
     * Codes 1001 and 2001 (paths ending in a numeric id) are registered but have no branch below.
     * Such URIs update and delete nothing, and their queries return null.
     */
    private static UriMatcher uriMatcher = new UriMatcher(-1);
    /**
     * Per-thread state: the transaction holder given to the base class, the writable database, the
     * helper that opened it, and the name it was registered under. Each thread opens and registers
     * its own handle on first use.
     */
    private final ThreadLocal threadLocalConnection = new ThreadLocal();
    private final ThreadLocal writableDb = new ThreadLocal();
    private final ThreadLocal lastHelper = new ThreadLocal();
    private final ThreadLocal dbName = new ThreadLocal();

    static {
        uriMatcher.addURI("com.velvinor.reader.book706741.webreaderedit", "bookNoteEdit", 1000);
        uriMatcher.addURI("com.velvinor.reader.book706741.webreaderedit", "bookNoteEdit/#", 1001);
        uriMatcher.addURI("com.velvinor.reader.book706741.webreaderedit", "bookNoteEditAction", 2000);
        uriMatcher.addURI("com.velvinor.reader.book706741.webreaderedit", "bookNoteEditAction/#", 2001);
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
            // The name is built from the current user value; for example, "u1" gives
            // "u1webreaderedit.db". yieldTransaction later finds the database under this same
            // name.
            this.dbName.set(UserPrefs.getUSER() + "webreaderedit.db");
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
                // selection and selectionArgs go to whichever table the code picked, and the
                // result is the number of rows changed; an unmatched URI leaves it at 0.
                count = ((SQLiteDatabase) this.writableDb.get()).update("bookNoteEdit", values, selection, selectionArgs);
                break;
            case 2000:
                count = ((SQLiteDatabase) this.writableDb.get()).update("bookNoteEditAction", values, selection, selectionArgs);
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
                // With a null selection, SQLiteDatabase.delete removes every row of the chosen
                // table.
                count = ((SQLiteDatabase) this.writableDb.get()).delete("bookNoteEdit", selection, selectionArgs);
                break;
            case 2000:
                count = ((SQLiteDatabase) this.writableDb.get()).delete("bookNoteEditAction", selection, selectionArgs);
            }

            return count;
        }
    }

    @Override
    protected boolean yieldTransaction(MultiDatabaseTransaction transaction) {
        // The database is found by the name this thread registered; if no database is registered,
        // nothing yields.
        SQLiteDatabase db = transaction.getDatabase((String) this.dbName.get());
        boolean val = false;
        // Yields only when another thread is waiting for the lock, then waits 4000 ms before the
        // transaction resumes.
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
            // For an unmatched URI the id stays 0, producing a URI ending in /0. A -1 from insert
            // (failure) becomes null. For example, row 12 on .../bookNoteEdit returns
            // .../bookNoteEdit/12.
            long id = 0L;
            switch (uriMatcher.match(uri)) {
            case 1000:
                id = ((SQLiteDatabase) this.writableDb.get()).insert("bookNoteEdit", null, values);
                break;
            case 2000:
                id = ((SQLiteDatabase) this.writableDb.get()).insert("bookNoteEditAction", null, values);
            }

            return id < 0L ? null : ContentUris.withAppendedId(uri, id);
        }
    }

    @Override
    protected SQLiteOpenHelper getDatabaseHelper(Context context) {
        return WebReaderEditDbHelper.getInstance(context);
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
        // One notification per change goes to the root URI, whichever of the two tables was
        // written.
        this.getContext().getContentResolver().notifyChange(BookNoteEditUris.CONTENT_URI, null);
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
            // This value is set only for the thread running onCreate; other threads set theirs in
            // ensureDatabase.
            this.dbName.set(UserPrefs.getUSER() + "webreaderedit.db");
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
                // Queries go through the writable handle, the only one ensureDatabase opens.
                c = ((SQLiteDatabase) this.writableDb.get()).query("bookNoteEdit", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case 2000:
                c = ((SQLiteDatabase) this.writableDb.get()).query("bookNoteEditAction", projection, selection, selectionArgs, null, null, sortOrder);
            }

            return c;
        }
    }
}
