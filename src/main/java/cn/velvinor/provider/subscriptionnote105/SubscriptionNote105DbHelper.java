/*
 * Manages note105.db, which holds a bookmark table, for the signed-in user. getInstance picks a
 * per-user name, stores it in tableName, and rebuilds the singleton on first use or on a user
 * change. The constructor hands a path built from that name to DatabasePathContextWrapper, so the
 * name must be set before construction. Upgrading from version 1 rewrites each bookmark's book
 * path onto the device's current storage root and then makes sure the table exists.
 */
package cn.velvinor.provider.subscriptionnote105;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.DatabasePathContextWrapper;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.user.UserPrefs;

public class SubscriptionNote105DbHelper extends SQLiteOpenHelper {
	private static String lastUser;
	/**
	 * Not a table name: it is the last segment of the path from getDbPath, e.g.
	 * "u1subscriptionNotecache" for user "u1".
	 */
	static String tableName;
	private static SubscriptionNote105DbHelper instance;
	/**
	 * IF NOT EXISTS lets onUpgrade run this statement on a database that already has the table.
	 */
	private final String createSql = "CREATE TABLE IF NOT EXISTS [bookmark] ([id] INTEGER  NOT NULL PRIMARY KEY AUTOINCREMENT,[chaptername] VARCHAR  NULL,[desc] VARCHAR DEFAULT '0' NOT NULL,[type] INTEGER DEFAULT '0' NOT NULL,[chapterid] VARCHAR  NULL,[bookname] VARCHAR  NULL,[bookid] VARCHAR NOT NULL,[chapteridcloud] VARCHAR  NULL,[pointcloudend] INTEGER  NULL,[pointcloud] INTEGER  NULL,[selectstartpos] INTEGER  NULL,[selectendpos] INTEGER  NULL,[length] INTEGER DEFAULT '0',[localcreatetime] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL,[remark] VARCHAR  NULL)";
    private static String getDbPath(){
		// Reads the static tableName, so it reflects whatever getInstance set most recently.
		return "/data/data/com.velvinor.reader.book706741/databases/" + tableName;
    }

	// Replaces the storage prefix before "/ReadingJoy2/" in a bookmark's book path
	private void updateBookPath(SQLiteDatabase db, String bookPath, int id) {
		// Keeps the path from the marker onward: "/old/root/ReadingJoy2/b/x.txt" with storage root
		// "/new/root" becomes "/new/root/ReadingJoy2/b/x.txt". A path without the marker is left
		// unchanged.
		int index = bookPath.indexOf("/ReadingJoy2/");
        if (index != -1) {
            String newBookPath = DeviceInfo.getStorageRoot(ReadingJoyApp.app) + bookPath.substring(index);
            db.execSQL("UPDATE bookmark SET bookid = ? WHERE id = ?",
                    new String[] { newBookPath, String.valueOf(id)});
        }
	}

	static SubscriptionNote105DbHelper getInstance(Context context) {
		if ((!TextUtils.isEmpty(UserPrefs.getUSER()))
				&& (!UserPrefs.getUSER().equals(lastUser))) {
			tableName = UserPrefs.getUSER() + "subscriptionNotecache";
		} else {
			tableName = "subscriptionNotecache";
		}

		if (instance == null) {
			// The file name is the same for every user; only the path given to the wrapper varies.
			instance = new SubscriptionNote105DbHelper(context, "note105.db",
					null, 2);
		} else if ((!TextUtils.isEmpty(UserPrefs.getUSER()))
				&& (!UserPrefs.getUSER().equals(lastUser))) {
			tableName = UserPrefs.getUSER() + "subscriptionNotecache";
			instance = new SubscriptionNote105DbHelper(context, "note105.db",
					null, 2);
		} else if (TextUtils.isEmpty(UserPrefs.getUSER())
				&& !TextUtils.isEmpty(lastUser)) {
			instance = new SubscriptionNote105DbHelper(context, "note105.db",
					null, 2);
		}
		lastUser = UserPrefs.getUSER();
		return instance;

	}
	private SubscriptionNote105DbHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(new DatabasePathContextWrapper(context, getDbPath()), name, factory, version);
		instance = this;
	}

	private void migrateBookmarks(SQLiteDatabase db) {
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT * FROM bookmark", null);
			while (c != null && c.moveToNext()) {
				int columnIndex = c.getColumnIndex("bookid");
				String bookPath = c.getString(columnIndex);
				columnIndex = c.getColumnIndex("id");
				int id = c.getInt(columnIndex);
				// Rows with id 0 or an empty or null bookid are skipped rather than rewritten.
				if (id == 0 || bookPath == null || bookPath.equals("")) {
					continue;
				}
				updateBookPath(db, bookPath, id);

			}
		} catch (Exception e) {
			// Any error ends the loop early and is only printed; rows already rewritten keep their
			// new paths, and onUpgrade still goes on.
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(createSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldversion, int newVersion) {
		switch (oldversion) {
			// Version 1 falls through, so it too ends with onCreate, like every other old version.
			case 1:
				migrateBookmarks(db);
			default:
		}
		// Runs after any migration; because createSql uses IF NOT EXISTS, an existing bookmark
		// table is left as it is.
		onCreate(db);
	}
}
