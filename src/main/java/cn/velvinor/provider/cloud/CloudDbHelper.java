/*
 * Defines and maintains the nine-table Cloud.db SQLite database, shared as one lazily created
 * instance per process. Several tables store an action column and keep local and cloud values side
 * by side. Upgrading between schema versions discards all of it and rebuilds the empty schema.
 */
package cn.velvinor.provider.cloud;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CloudDbHelper extends SQLiteOpenHelper {
    private static CloudDbHelper instance;
    /**
     * Schema version handed to SQLiteOpenHelper; raising it makes the next open call onUpgrade,
     * which wipes every table.
     */
    private static int version = 12;

    private CloudDbHelper(Context context, String name,
                               SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    public static CloudDbHelper getInstance(Context context) {
        // Only the first call's context is used; later calls return the same helper whatever they
        // pass.
        if (instance == null) {
            instance = new CloudDbHelper(context, "Cloud.db", null, version);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Statements run in order, so an SQLException in one leaves the tables after it uncreated;
        // the exception is printed and not rethrown, so the open still completes.
        try {
            db.execSQL("CREATE TABLE Cloud_version (_id INTEGER primary KEY autoincrement,userid varchar(128),name varchar(128),version INTEGER default -1);");

            db.execSQL("CREATE TABLE Cloud_setting (_id INTEGER primary KEY autoincrement,userid varchar(128),name varchar(128),oldvalue varchar(128),newvalue varchar(128));");

            db.execSQL("CREATE TABLE Cloud_shelfdata (_id INTEGER primary KEY autoincrement,userid varchar(128),resId varchar(255),resName varchar(255),sortId INTEGER,sortName varchar(255),action varchar(32),path varchar(255));");

            db.execSQL("CREATE TABLE Cloud_shelf_menu (_id INTEGER primary KEY autoincrement,userid varchar(128),id varchar(255),name varchar(255),action varchar(255),issync INTEGER,version INTEGER,color varchar,background varchar);");

            db.execSQL("CREATE TABLE Cloud_book_cover (_id INTEGER primary KEY autoincrement,userid varchar(128),bookid varchar(255),url varchar(255));");

            // Auto bookmarks hold a localValue and a cloudValue for the same book, both as TEXT.
            db.execSQL("CREATE TABLE Cloud_auto_bookmark (_id INTEGER primary KEY autoincrement,userId varchar(128),bookId varchar(255),localValue TEXT,cloudValue TEXT,action varchar(32));");

            db.execSQL("CREATE TABLE Cloud_manual_bookmark (_id INTEGER primary KEY autoincrement,userId varchar(128),bookId varchar(255),resourceName varchar(255),chapterId varchar(255),chapterName varchar(255),chapterPoint INTEGER,percent FLOAT,type INTEGER,desc TEXT,createTime INTEGER,action varchar(32));");

            // Notes keep client and server identifiers, both nullable, and pair each editable
            // field (offsets, keyword, date, type, color, alpha, comment) with a cloud-prefixed
            // copy.
            db.execSQL("CREATE TABLE Cloud_notes (_id INTEGER PRIMARY KEY AUTOINCREMENT,userId VARCHAR(128),clientUUID VARCHAR(128) NULL,serverUUID VARCHAR(128) NULL,bookmarkIdRef INTEGER,bookId VARCHAR(128),resourceName VARCHAR(128),chapterId VARCHAR(128),chapterName VARCHAR(128),action VARCHAR(32),startOffset INTEGER,endOffset INTEGER,keyword TEXT,richKeyword TEXT,createDate DOUBLE,type VARCHAR(32),color VARCHAR(32),alpha REAL,comment TEXT,operateId TEXT,noteStart INTEGER,noteEnd INTEGER,percent FLOAT,cloudStartOffset INTEGER,cloudEndOffset INTEGER,cloudKeyword TEXT,cloudCreateDate DOUBLE,cloudType VARCHAR(32),cloudColor VARCHAR(32),cloudAlpha REAL,cloudComment TEXT);");

            // Unlike the other tables this one keys users by curUserId rather than userid or
            // userId.
            db.execSQL("CREATE TABLE Cloud_knowledge_favorite (_id INTEGER primary key autoincrement,id varchar(300),state varchar(50),cdate varchar(50),curUserId varchar(50))");

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops all nine tables (IF EXISTS, so a table absent after a partial create is skipped)
        // and recreates them through onCreate, so no rows survive an upgrade.
        try {
            db.execSQL("DROP TABLE IF EXISTS Cloud_version");
            db.execSQL("DROP TABLE IF EXISTS Cloud_setting");
            db.execSQL("DROP TABLE IF EXISTS Cloud_shelfdata");
            db.execSQL("DROP TABLE IF EXISTS Cloud_shelf_menu");
            db.execSQL("DROP TABLE IF EXISTS Cloud_book_cover");
            db.execSQL("DROP TABLE IF EXISTS Cloud_auto_bookmark");
            db.execSQL("DROP TABLE IF EXISTS Cloud_manual_bookmark");
            db.execSQL("DROP TABLE IF EXISTS Cloud_notes");
            db.execSQL("DROP TABLE IF EXISTS Cloud_knowledge_favorite");
            onCreate(db);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
