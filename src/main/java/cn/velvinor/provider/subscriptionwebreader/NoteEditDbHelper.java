/*
 * Keeps one SQLiteOpenHelper per signed-in user for a notes-edit database that holds the single
 * bookNoteEdit table. getInstance is the entry point and replaces the cached helper when the
 * user-prefixed file name changes. The create and upgrade hooks both run the same CREATE
 * statement, which does nothing if the table already exists.
 */
package cn.velvinor.provider.subscriptionwebreader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.velvinor.user.UserPrefs;

public class NoteEditDbHelper extends SQLiteOpenHelper {
    private static NoteEditDbHelper instance;
    /**
     * IF NOT EXISTS lets onUpgrade rerun this string on a database that already has the table,
     * without failing and without touching its rows.
     */
    private final String createSql = "CREATE TABLE IF NOT EXISTS [bookNoteEdit] ([_id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,[bookId] VARCHAR  NULL,[clientId] VARCHAR DEFAULT '0' ,[serverId] VARCHAR DEFAULT '0' ,[htmlPath] VARCHAR  NOT NULL,[bookname] VARCHAR NOT NULL,[eidtDate] LONG ,[cloudPath] VARCHAR  ,[isUpload] VARCHAR   )";

    public NoteEditDbHelper(Context context, String databaseName, int version) {
        super(context, databaseName, null, version);
    }

    public static NoteEditDbHelper getInstance(Context context) {
        // The user prefix gives each user a separate file; for example, a user value "u1" yields
        // "u1subscriptionwebreaderedit.db".
        String dbName = UserPrefs.getUSER() + "subscriptionwebreaderedit.db";

        // The instance is rebuilt when the user changes, so each user stays on their own file.
        if (instance == null || !dbName.equals(instance.getDatabaseName())) {
            instance = new NoteEditDbHelper(context, dbName, 1);
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(this.createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        this.onCreate(db);
    }
}
