/*
 * Opens the bookmark database for the signed-in user and keeps one helper, which is replaced when
 * the user changes. getInstance writes the per-user directory name into the shared static dbName
 * before it builds a helper, because the constructor reads that name through getDbPath. The schema
 * is one bookmark table whose bookid column can hold a book file path. It is created with IF NOT
 * EXISTS, so onUpgrade can run it again after migrating version 1 rows.
 */
package cn.velvinor.provider.note105;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.DatabasePathContextWrapper;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.user.UserPrefs;

public class BookmarkDbHelper extends SQLiteOpenHelper {
    private static BookmarkDbHelper instance = null;
    /**
     * Directory name of the current helper; it is package-visible so the provider can register the
     * database under the same name.
     */
    static String dbName;
    /**
     * User seen on the previous getInstance call, compared with the current user to decide whether
     * a new helper is needed.
     */
    private static String lastUser;

    private final String createTableSql = "CREATE TABLE IF NOT EXISTS [bookmark] ([id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,[chaptername] VARCHAR  NULL,[desc] VARCHAR DEFAULT '0' NOT NULL,[type] INTEGER DEFAULT '0' NOT NULL,[chapterid] VARCHAR  NULL,[bookname] VARCHAR  NULL,[bookid] VARCHAR NOT NULL,[chapteridcloud] VARCHAR  NULL,[pointcloudend] INTEGER  NULL,[pointcloud] INTEGER  NULL,[selectstartpos] INTEGER  NULL,[selectendpos] INTEGER  NULL,[length] INTEGER DEFAULT '0',[localcreatetime] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL,[remark] VARCHAR  NULL)";

    private BookmarkDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // getDbPath runs before the constructor body, so dbName must already hold the target
        // directory name.
        super(new DatabasePathContextWrapper(context, getDbPath()), name, factory, version);
        instance = this;
    }
    
    // Rebases a stored book path onto the current storage root.
    private void updateBookPath(SQLiteDatabase db, String bookPath, int bookId) {
        // Example: with a storage root of /mnt/x, the path /old/ReadingJoy2/a.txt becomes
        // /mnt/x/ReadingJoy2/a.txt. Paths without the marker are left unchanged.
        int pathIndex = bookPath.indexOf("/ReadingJoy2/");
        if (pathIndex != -1) {
            String localPath = bookPath.substring(pathIndex);
            String storageRoot = DeviceInfo.getStorageRoot(ReadingJoyApp.app);
            String newBookPath = storageRoot + localPath;
            db.execSQL("UPDATE bookmark SET bookid = ? WHERE id = ?", new String[] { newBookPath,
                    String.valueOf(bookId) });
        }
    }

    static BookmarkDbHelper getInstance(Context context) {
        if (!TextUtils.isEmpty(UserPrefs.getUSER()) && !UserPrefs.getUSER().equals(lastUser)) {
            dbName = UserPrefs.getUSER() + "notecache";
        } else {
            dbName = "notecache";
        }
        if (instance == null) {
            instance = new BookmarkDbHelper(context, "note105.db", null, 2);
        } else {
            // A different user, including a switch to or from no user, gets a fresh helper
            // pointing at that user's directory, or at the shared notecache directory when no user
            // is set.
            if (!TextUtils.equals(UserPrefs.getUSER(), lastUser)) {
                dbName = TextUtils.isEmpty(UserPrefs.getUSER()) ? "notecache" : UserPrefs.getUSER() + "notecache";
                instance = new BookmarkDbHelper(context, "note105.db", null, 2);
            }
        }
        lastUser = UserPrefs.getUSER();
        return instance;
    }
    
    private void migrateBookmarks(SQLiteDatabase db) {
        Cursor cursor = null;
        try {
            String sql = "SELECT * FROM bookmark";
            cursor = db.rawQuery(sql, null);
            while (cursor != null && cursor.moveToNext()) {
                String bookPath = cursor.getString(cursor.getColumnIndex("bookid"));
                int bookId = cursor.getInt(cursor.getColumnIndex("id"));
                // Rows with id 0 or an empty bookid are skipped. Any exception stops the loop and
                // is printed and swallowed, so onUpgrade still goes on to onCreate.
                if (bookId != 0 && bookPath != null && !bookPath.equals("")) {
                    updateBookPath(db, bookPath, bookId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    private static String getDbPath() {
        return "/data/data/com.velvinor.reader.book706741/databases/" + dbName;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(createTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a version 1 database has its paths migrated; every upgrade then runs the create
        // statement, which leaves an existing table alone.
        switch (oldVersion) {
            case 1:
                migrateBookmarks(db);
        }
        onCreate(db);
    }
}
