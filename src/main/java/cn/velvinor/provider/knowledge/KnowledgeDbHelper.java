/*
 * Defines the knowledge SQLite database, version 1, which holds five tables: one for tags and four
 * list tables for attention, favorite, latest and hot entries. The four list tables share one
 * column layout, and only knowledgeFavorite adds a comments counter that defaults to 0. onCreate
 * builds all five tables on first open, onUpgrade discards and rebuilds them, and getInstance
 * keeps one shared helper.
 */
package cn.velvinor.provider.knowledge;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The table names here must match the strings KnowledgeProvider passes to its queries and writes.
 */
public class KnowledgeDbHelper extends SQLiteOpenHelper {

	/**
	 * 用来管理标签
	 */
	private final String tagSql = "CREATE TABLE knowledgeTag ("
			+ "_id INTEGER primary key autoincrement,"
			+ "id varchar(50)," + "name varchar(50)," + "udate varchar(50)," + "cdate varchar(50),"
			+ "type varchar(50)," + "curUserId varchar(50)" + ")";
	/**
	 * 用来管理关注
	 */
	private final String attentionSql = "CREATE TABLE knowledgeAttention ("
			+ "_id INTEGER primary key autoincrement,"
			+ "id varchar(300)," + "content varchar(300)," + "userId varchar(50)," + "cdate varchar(50),"
			+ "nickName varchar(50)," + "sort varchar(50)," + "imgUrl varchar(200),"
			+ "epubUrl varchar(200)," + "sourceUrl varchar(50),"
			+ "publish INTEGER DEFAULT 0,"
			+ "open INTEGER DEFAULT 0,"
			+ "userLogo varchar(200),"
			+ "richText varchar(50),"
			+ "title varchar(300),"
			+ "curUserId varchar(50)," + "packageSize varchar(50)" + ")";

	/**
	 * 用来管理收藏
	 */
	private final String favoriteSql = "CREATE TABLE knowledgeFavorite ("
			+ "_id INTEGER primary key autoincrement,"
			+ "id varchar(300)," + "content varchar(300)," + "userId varchar(50)," + "cdate varchar(50),"
			+ "nickName varchar(50)," + "sort varchar(50)," + "imgUrl varchar(200),"
			+ "epubUrl varchar(200)," + "sourceUrl varchar(50),"
			+ "publish INTEGER DEFAULT 0,"
			+ "open INTEGER DEFAULT 0,"
			+ "userLogo varchar(200),"
			+ "richText varchar(50),"
			+ "comments  LONG DEFAULT 0,"
			+ "title varchar(300),"
			+ "curUserId varchar(50)," + "packageSize varchar(50)" + ")";

	/**
	 * 用来管理最新
	 */
	private final String latestSql = "CREATE TABLE knowledgeLatest ("
			+ "_id INTEGER primary key autoincrement,"
			+ "id varchar(300)," + "content varchar(300)," + "userId varchar(50)," + "cdate varchar(50),"
			+ "nickName varchar(50)," + "sort varchar(50)," + "imgUrl varchar(200),"
			+ "epubUrl varchar(200)," + "sourceUrl varchar(50),"
			+ "publish INTEGER DEFAULT 0,"
			+ "open INTEGER DEFAULT 0,"
			+ "userLogo varchar(200)," + "richText varchar(50)," + "title varchar(300),"
			+ "curUserId varchar(50)," + "packageSize varchar(50)" + ")";
	/**
	 * 用来管理最热
	 */
	private final String hotSql = "CREATE TABLE knowledgeHot ("
			+ "_id INTEGER primary key autoincrement,"
			+ "id varchar(300)," + "content varchar(300)," + "userId varchar(50)," + "cdate varchar(50),"
			+ "nickName varchar(50)," + "sort varchar(50)," + "imgUrl varchar(200),"
			+ "epubUrl varchar(200)," + "sourceUrl varchar(50),"
			+ "publish INTEGER DEFAULT 0,"
			+ "open INTEGER DEFAULT 0,"
			+ "userLogo varchar(200)," + "richText varchar(50)," + "title varchar(300),"
			+ "curUserId varchar(50)," + "packageSize varchar(50)" + ")";

	private static KnowledgeDbHelper instance;

	private KnowledgeDbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * Package-private, so only code in this package, such as KnowledgeProvider, can obtain it; the
	 * context given on the first call is the one kept.
	 */
	static KnowledgeDbHelper getInstance(Context context) {
		if (instance == null) {
			instance = new KnowledgeDbHelper(context, "knowledge", null, 1);
		}

		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// None of the CREATE TABLE statements uses IF NOT EXISTS, so onCreate only succeeds on a
		// database without these tables, which holds because SQLiteOpenHelper calls it only for a
		// newly created file.
		db.execSQL(tagSql);
		db.execSQL(attentionSql);
		db.execSQL(favoriteSql);
		db.execSQL(latestSql);
		db.execSQL(hotSql);
	}

	/**
	 * Drops all five tables and then recreates them through onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
		// The drop order does not matter, since no table references another.
		db.execSQL("DROP TABLE IF EXISTS knowledgeTag");
		db.execSQL("DROP TABLE IF EXISTS knowledgeAttention");
		db.execSQL("DROP TABLE IF EXISTS knowledgeLatest");
		db.execSQL("DROP TABLE IF EXISTS knowledgeFavorite");
		db.execSQL("DROP TABLE IF EXISTS knowledgeHot");
		// The drops must come first; otherwise the CREATE TABLE statements in onCreate fail on
		// tables that still exist.
		onCreate(db);
	}
}
