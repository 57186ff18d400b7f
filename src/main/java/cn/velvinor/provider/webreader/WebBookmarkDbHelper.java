/*
 * Opens a per-user SQLite file that keeps bookmarks and notes in web_bookmark and their images in
 * web_bookmark_image. getInstance reuses or replaces the shared helper based on the current user's
 * name. The SQLiteOpenHelper callbacks either create both tables or bring an older schema up to
 * version 6.
 */
package cn.velvinor.provider.webreader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.velvinor.user.UserPrefs;

public class WebBookmarkDbHelper extends SQLiteOpenHelper {
	
	
	/**
	 * A row is unique for each combination of image name, action and operate id, so inserting the
	 * same combination twice is rejected.
	 */
	private final String imageTableSql = "CREATE TABLE IF NOT EXISTS web_bookmark_image "
			+ "(_id INTEGER PRIMARY KEY,"
			+ "book_id TEXT," 
			+ "note_operateid TEXT,"
			+ "image_action TEXT,"
			+ "image_name TEXT,"
			+ "image_local_url TEXT DEFAULT ''," 
			+ "image_remote_url TEXT DEFAULT '',"
			+ "unique(image_name,image_action,note_operateid)" 
			+ ")";

	private final String bookmarkTableSql = "CREATE TABLE IF NOT EXISTS web_bookmark "
			+ "(_id INTEGER PRIMARY KEY,"
			+ "book_id TEXT," 
			+ "book_name TEXT," 
			+ "chapter_id TEXT,"
			+ "chapter_name TEXT," 
			+ "_type INTEGER," 
			+ "_lable TEXT," 
			+ "_note TEXT," 
			+ "_note_type TEXT," 
			+ "_note_operateid TEXT," 
			+ "_note_color TEXT," 
			+ "_note_start INTEGER," 
			+ "_note_end INTEGER,"
			+ "[localcreatetime] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL," 
			+ "_percent TEXT,"
			+ "pointcloudend INTEGER," 
			+ "pointcloud INTEGER," 
			+ "selectstartpos INTEGER," 
			+ "selectendpos INTEGER," 
			+ "length INTEGER DEFAULT '0',"
			+ "_rich_keyword TEXT,"
			+ "_rich_keyword_online TEXT DEFAULT ''" 
			+ ")";

	/**
	 * File name of the cached helper. getInstance compares it with the user's name plus the suffix
	 * to detect a change of user.
	 */
	static String DB_NAME;
	private static WebBookmarkDbHelper instance;

	
	private WebBookmarkDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		instance =this;
	}

	static WebBookmarkDbHelper getInstance(Context context) {
		String dbName = UserPrefs.getUSER() + "webreader.db";
		// A change of user, e.g. from u0webreader.db to u1webreader.db, drops the cached helper so
		// that the next step opens the new user's file.
		if(!dbName.equals(DB_NAME)){
			instance = null;
		}
		DB_NAME = dbName;
		
		if (instance == null) {
			instance = new WebBookmarkDbHelper(context, DB_NAME, null, 6);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(bookmarkTableSql);
		db.execSQL(imageTableSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Below version 5, existing bookmark rows are lost: the table is dropped and both tables
		// are created again, with the image table created only if it is missing.
		if (oldVersion < 5) {
			db.execSQL("DROP TABLE IF EXISTS web_bookmark");
			onCreate(db);
			return;
		}
		if (oldVersion == 5) {
			// rebuild the bookmark table, filling both keyword columns from _lable
			db.execSQL("ALTER TABLE web_bookmark RENAME TO web_bookmark_temp");
			db.execSQL(bookmarkTableSql);
			String copyDataSql = "insert into web_bookmark ("
					+ "book_id,"
					+ "book_name," 
					+ "chapter_id,"
					+ "chapter_name," 
					+ "_type," 
					+ "_lable," 
					+ "_note," 
					+ "_note_type," 
					+ "_note_operateid," 
					+ "_note_color," 
					+ "_note_start," 
					+ "_note_end,"
					+ "[localcreatetime]," 
					+ "_percent,"
					+ "pointcloudend ," 
					+ "pointcloud ," 
					+ "selectstartpos ,"
					+ "selectendpos ," 
					+ "length,"
					+ "_rich_keyword,"
					+ "_rich_keyword_online"
					+ ") select "
					+ "book_id,"
					+ "book_name," 
					+ "chapter_id,"
					+ "chapter_name," 
					+ "_type," 
					+ "_lable," 
					+ "_note," 
					+ "_note_type," 
					+ "_note_operateid," 
					+ "_note_color," 
					+ "_note_start," 
					+ "_note_end,"
					+ "[localcreatetime]," 
					+ "_percent,"
					+ "pointcloudend ," 
					+ "pointcloud ," 
					+ "selectstartpos ,"
					+ "selectendpos ," 
					+ "length," 
					+ "_lable," 
					+ "_lable" 
					+ " from web_bookmark_temp";
			// _id is not copied, so copied rows get new ids. The copy has to run before the temp
			// table is dropped.
			db.execSQL(copyDataSql);
			db.execSQL("DROP TABLE web_bookmark_temp");
			db.execSQL(imageTableSql);
		}
	}

}
