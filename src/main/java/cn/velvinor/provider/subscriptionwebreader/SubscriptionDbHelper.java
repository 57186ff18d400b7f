/*
 * Provides a per-user helper for the web_bookmark table at schema version 6, used by the
 * subscription web-reader provider. getInstance caches one helper and drops it when the
 * user-prefixed file name changes. It also stores that name in the static dbName field, which the
 * provider reads right after calling getInstance. onUpgrade either rebuilds the table from scratch
 * or moves version-5 rows into the current layout.
 */
package cn.velvinor.provider.subscriptionwebreader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.velvinor.user.UserPrefs;

public class SubscriptionDbHelper extends SQLiteOpenHelper {
    /**
     * Package-visible and mutable. It starts as the bare file name and is overwritten with the
     * user-prefixed name on every getInstance call, so it matches the open file only after such a
     * call.
     */
    static String dbName = "subscriptionWebreader.db";
    private static SubscriptionDbHelper instance;
    private final String createSql = "" +
      "CREATE TABLE web_bookmark (_id INTEGER PRIMARY KEY,book_id TEXT,book_name TEXT,chapter_id TEXT,chapter_name TEXT,_type INTEGER,_lable TEXT,_note TEXT,_note_type TEXT,_note_operateid TEXT,_note_color TEXT,_note_start INTEGER,_note_end INTEGER,[localcreatetime] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL,_percent TEXT,pointcloudend INTEGER,pointcloud INTEGER,selectstartpos INTEGER,selectendpos INTEGER,length INTEGER DEFAULT '0',_rich_keyword TEXT,_rich_keyword_online TEXT DEFAULT '')";

    private SubscriptionDbHelper(Context context, String databaseName, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, databaseName, factory, version);
        instance = this;
    }

    static SubscriptionDbHelper getInstance(Context context) {
        String tmpname = UserPrefs.getUSER() + "subscriptionWebreader.db";
        // A different name means another user is signed in, so the cached helper is discarded and
        // a new one is opened on that user's file.
        if (!tmpname.equals(dbName)) {
            instance = null;
        }
        dbName = tmpname;
        if (instance == null) {
            // This version number drives onUpgrade; raising it needs a matching branch there.
            instance = new SubscriptionDbHelper(context, dbName, null, 6);
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(this.createSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases older than version 5 are not migrated. The table is dropped and recreated
        // empty, so their rows are lost.
        if (oldVersion < 5) {
            db.execSQL("DROP TABLE IF EXISTS " + "web_bookmark");
            onCreate(db);
        } else if (oldVersion == 5) {
            // The CREATE below must stay identical to createSql. The copy leaves out _id, so rows
            // get new ids, and it fills both _rich_keyword and _rich_keyword_online from each
            // row's _lable.
            db.execSQL("ALTER TABLE " + "web_bookmark" + " RENAME TO " + "web_bookmark_temp");
            //新建表web_bookmark
            db.execSQL("CREATE TABLE web_bookmark (_id INTEGER PRIMARY KEY,book_id TEXT,book_name TEXT,chapter_id TEXT,chapter_name TEXT,_type INTEGER,_lable TEXT,_note TEXT,_note_type TEXT,_note_operateid TEXT,_note_color TEXT,_note_start INTEGER,_note_end INTEGER,[localcreatetime] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL,_percent TEXT,pointcloudend INTEGER,pointcloud INTEGER,selectstartpos INTEGER,selectendpos INTEGER,length INTEGER DEFAULT '0',_rich_keyword TEXT,_rich_keyword_online TEXT DEFAULT '')");
            //拷贝表数据
            db.execSQL("insert into web_bookmark (" +
                "book_id,book_name,chapter_id,chapter_name,_type,_lable,_note,_note_type,_note_operateid,_note_color,_note_start,_note_end,[localcreatetime],_percent," +
                "pointcloudend ," +
                "pointcloud ," +
                "selectstartpos ," +
                "selectendpos ," +
                "length" +
                ",_rich_keyword,_rich_keyword_online" +
                ") select " +
                "book_id,book_name,chapter_id,chapter_name,_type,_lable,_note,_note_type,_note_operateid,_note_color,_note_start,_note_end,[localcreatetime],_percent," +
                "pointcloudend ," +
                "pointcloud ," +
                "selectstartpos ," +
                "selectendpos ," +
                "length" +
                ",_lable,_lable" +
                " from web_bookmark_temp");
            //删除web_bookmark_temp
            db.execSQL("DROP TABLE " + "web_bookmark_temp");
        }
    }
}
