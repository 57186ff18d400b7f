package cn.velvinor.scan;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;

/** The system media index for the tests: a "files" table the app's own selection runs against. */
public class FakeMediaIndex extends ContentProvider {
    /**
     * Static so that add() writes to the same table query() reads. It is set in onCreate, so add()
     * only works after the provider is registered.
     */
    static SQLiteDatabase db;

    public boolean onCreate() {
        // In-memory database, new for each registered provider.
        db = SQLiteDatabase.create(null);
        // Only the columns the app's own selection and projection need.
        db.execSQL("create table files (_id integer primary key, _data text, _size integer, date_modified integer, title text)");
        return true;
    }

    static void add(String path) {
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("_size", 1);
        v.put("date_modified", 1);
        // Title is the name after the last slash, e.g. "/x/books/b.pdf" gives "b.pdf". A path with
        // no slash gives itself, since -1 + 1 = 0.
        v.put("title", path.substring(path.lastIndexOf('/') + 1));
        db.insert("files", null, v);
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The caller's selection and arguments run unchanged, so the app's own filter decides
        // which rows come back.
        return db.query("files", projection, selection, args, null, null, order);
    }

    /** A scanned file (MediaStore.scanFile, which the platform runs for an old target's file URIs) keeps its URI. */
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        // Whatever the method, the answer is a file URI for the path given as arg.
        out.putParcelable(android.content.Intent.EXTRA_STREAM, Uri.fromFile(new java.io.File(arg)));
        return out;
    }

    public String getType(Uri uri) { return null; }
    public Uri insert(Uri uri, ContentValues values) { return null; }
    public int delete(Uri uri, String selection, String[] args) { return 0; }
    public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
}
