/*
 * Creates and migrates the SQLite schema for the reader's local library: six tables for books,
 * cached book lists, chapters, tags, recommendations and CM book ID mappings. onCreate runs each
 * CREATE TABLE IF NOT EXISTS statement. onUpgrade drops four tables for versions below 19 and
 * calls onCreate. For versions 19, 20, 21, 24, 25 and 26 it then rebuilds mybooks, chapterlist or
 * both: it renames the table to a _temp copy, recreates it from the same SQL field, copies the
 * rows across and drops the copy. After books are copied, some branches call private helpers that
 * scan mybooks row by row to rewrite file and cover paths and to recompute pinyin sort keys.
 */
package cn.velvinor.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.app.BookManager;
import cn.velvinor.bookcity.PinyinUtil;
import cn.velvinor.service.iydsys.DeviceInfo;

/**
 * The table schemas are kept in instance SQL string fields, so onCreate and every upgrade branch
 * build identical tables. mybooks has a unique(bookid, userid) constraint, and the INSERT OR
 * IGNORE copies in onUpgrade rely on it to drop duplicate rows.
 */
public class BookDatabaseHelper extends SQLiteOpenHelper {
	// 创建我的图书表
	private final String createBooksSql = "CREATE TABLE IF NOT EXISTS "
			+ "mybooks"
			+ " ( _id INTEGER primary KEY autoincrement," 
			+ "bookid" + " varchar(50)," // 图书 ID
			+ "bookname" + " varchar(50) NOT null," // 图书名称
			+ "bookauthor" + " varchar(30)," // 图书作者
			+ "bookstatus" + " varchar(10)," // 图书状态
			+ "bookcategory" + " varchar(20)," // 图书分类名称
			+ "bookcategoryid" + " varchar(20)," // 图书分类 ID
			+ "starlevel" + " INTEGER," // 图书评级
			+ "url" + " varchar(256) NOT null," // 已下载图书的 path
			+ "date" + " LONG," // 日期
			+ "userid" + " varchar(20)," // 用户 ID
			+ "pyname" + " varchar(100)," // 名称的拼音
			+ "sortLetter" + " varchar(8)," // 排序字母
			+ "isread" + " bit," // 阅读状态
			+ "icon" + " varchar(100)," // 图书封面 path
			+ "sortid" + " INTEGER," // 排序 ID
			+ "size" + " LONG DEFAULT 0," // 文件大小
			+ "tag" + " varchar(200)," // 标签
			+ "comment" + " varchar(300)," // 描述
			+ "unique(" + "bookid" + "," + "userid"
			+ ")" + ");";

	// 创建我的列表表
	private final String createListSql = "CREATE TABLE IF NOT EXISTS "
			+ "mylist"
			+ " ( _id INTEGER primary KEY autoincrement,"
			+ "listtype" + " INTEGER," // 图书列表类型
			+ "page" + " INTEGER,"
			+ "data" + " Blob," + "date" + " LONG);";

	// 创建章节表
	private final String createChapterListSql = "CREATE TABLE IF NOT EXISTS "
			+ "chapterlist"
			+ " ( _id INTEGER primary KEY autoincrement,"
			+ "bookid" + " varchar(20),"
			+ "chapterid" + " varchar(20),"
			+ "orderid" + " INTEGER," 
			+ "name" + " varchar(100) NOT null,"
			+ "isdown" + " INTEGER," // 章节是否已经下载
			+ "isfree" + " INTEGER," // 是否免费章节
			+ "packorder" + " INTEGER," // 章节所在卷 order
			+ "fee" + " REAL," // 章节费用
			+ "userid" + " varchar(20),"
			+ "cmBookId" + " varchar(20)," // CM 图书 ID
			+ "cmChapterId" + " varchar(20)" + ");"; // CM 章节 ID

	// 标签列表表
	private final String createTagListSql = "CREATE TABLE IF NOT EXISTS "
			+ "tagList"
			+ " ( _id INTEGER primary KEY autoincrement,"
			+ "name" + " varchar(20)," // 标签名
			+ "cDate" + " varchar(20),"
			+ "userid" + " varchar(20)," // 用户 ID
			+ "serverId" + " INTEGER" + ");";

	// 创建推荐列表表
	private final String createRecommendListSql = "CREATE TABLE IF NOT EXISTS "
			+ "recommendList"
			+ " ( _id INTEGER primary KEY autoincrement,"
			+ "bookId"
			+ " varchar(20),"
			+ "bookName"
			+ " varchar(100)," // 图书名称
			+ "reason"
			+ " varchar(500),"
			+ "date"
			+ " varchar(20),"
			+ "userid" + " varchar(20))";

	// 创建 CM 图书对应表，存储 CM 图书 ID 与本地图书 ID 的对应
	private final String createCmReaderListSql = "CREATE TABLE IF NOT EXISTS "
			+ "cmreaderList"
			+ " ( _id INTEGER primary KEY autoincrement,"
			+ "bookId" + " varchar(20),"
			+ "cmBookId" + " varchar(20),"
			+ "userId" + " varchar(20))";

	/**
	 * Holds no state of its own. The framework compares version with the one stored in the
	 * database file, then calls onCreate for a new file or onUpgrade when the given version is
	 * higher.
	 */
	public BookDatabaseHelper(
			Context context, String name,
			SQLiteDatabase.CursorFactory cursorFactory, int version) {
		super(context, name, cursorFactory, version);
	}

	// 将图书路径中 /ReadingJoy2/ 之前的部分换成当前存储根目录
	private void updateBookUrl(SQLiteDatabase db, String bookId, String url) {
		// A url without the marker is left as it is, and no update is run for it.
		int index = url.indexOf("/ReadingJoy2/");
		if (index != -1) {
			// Everything from the marker onward is kept and prefixed with the current storage
			// root. For example, "/old/ReadingJoy2/b/x.txt" with root "/new" becomes
			// "/new/ReadingJoy2/b/x.txt".
			String sdpath = DeviceInfo.getStorageRoot(ReadingJoyApp.app);
			url = url.substring(index);
			url = sdpath + url;

			// The values are bound as arguments, so quotes in a path do not break the statement.
			// The WHERE clause matches on bookid alone, so every user's row with that bookid
			// receives the same url.
			String sql = "UPDATE mybooks SET url = ? WHERE bookid = ?";
			try {
				db.execSQL(sql, new String[]{url, bookId});
			} catch (Exception e) {
				// A failed update is only logged, so the row scan in the caller goes on to the
				// next book.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Walks every mybooks row. For rows with a non-empty bookid and url, it rewrites the url root
	 * and the cover path; for any row with a bookid and a pinyin name, it stores the pinyin name
	 * and sort letter. The version 19, 20 and 21 migrations call it after rows are copied into the
	 * new table. It is synchronized on the helper instance, so it never overlaps
	 * updateBookSortKeys on the same helper.
	 */
	private synchronized void updateBookInfo(SQLiteDatabase db) {
		String bookId = "", url = "";
		String icon = "", pyName = "";
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT * FROM mybooks", null);
			while (c != null && c.moveToNext()) {
				// A failure while reading one row's columns is logged, and the loop still
				// continues to the guards below.
				try {
					bookId = c.getString(c
							.getColumnIndex("bookid"));
					url = c.getString(c.getColumnIndex("url"));
					icon = c.getString(c.getColumnIndex("icon"));
					String bookName = c.getString(
							c.getColumnIndex("bookname"));
					// Pinyin is only computed from a non-empty name, and it is later passed to
					// updateBookSortLetter for that bookid.
					if (!TextUtils.isEmpty(bookName))
						pyName = PinyinUtil.toPinyin(bookName,
								100); // 取得汉字的拼音
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The url and cover rewrites both require a non-empty bookid and url. The sort key
				// update below checks the bookid and pinyin instead, so a row with no url can
				// still get sort keys.
				if (bookId != null && !bookId.equals("")
						&& url != null && !url.equals("")) {
					updateBookUrl(db, bookId, url);
					// In the 19, 20 and 21 migrations, icon holds the old lastchapter value, so
					// that copied value is what gets prefixed here.
					updateBookIcon(db, bookId, icon);
				}
				if (!TextUtils.isEmpty(pyName) && !TextUtils.isEmpty(bookId))
					updateBookSortLetter(db, pyName, bookId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Turns a relative cover path into one under BookManager.coverCacheDir. Values starting with
	 * "http", as well as null or empty ones, are left unchanged. The last character of
	 * coverCacheDir is dropped before joining: a directory "/c/covers/" with icon "/a.jpg" gives
	 * "/c/covers/a.jpg".
	 */
	private void updateBookIcon(SQLiteDatabase db, String bookid, String icon) {
		if (icon != null && !icon.startsWith("http") && !icon.equals("")) {
			icon = BookManager.coverCacheDir
					.substring(0, BookManager.coverCacheDir.length() - 1)
					+ icon;

			String sql = "UPDATE mybooks SET icon = ? WHERE bookid = ?";
			try {
				db.execSQL(sql, new String[]{icon, bookid});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	// 重新计算所有图书的拼音名称和排序字母
	private synchronized void updateBookSortKeys(SQLiteDatabase db) {
		// Runs the same row scan as updateBookInfo but touches only pyname and sortLetter, leaving
		// url and icon alone. Only the version 24 migration calls it.
		String bookId = "";
		String pyName = "";
		Cursor c = null;
		try {
			c = db.rawQuery("SELECT * FROM mybooks", null);
			while (c != null && c.moveToNext()) {
				try {
					bookId = c.getString(c
							.getColumnIndex("bookid"));
					String bookName = c.getString(c
							.getColumnIndex("bookname"));
					// Rows with an empty bookname skip the pinyin step.
					if (!TextUtils.isEmpty(bookName))
						pyName = PinyinUtil.toPinyin(bookName, 100);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The update needs both a pinyin name and a bookid, since the UPDATE is keyed by
				// bookid.
				if (!TextUtils.isEmpty(pyName) && !TextUtils.isEmpty(bookId))
					updateBookSortLetter(db, pyName, bookId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	// 按拼音更新排序字母和拼音名称
	private void updateBookSortLetter(SQLiteDatabase db, String pyName, String id) {
		// An empty pinyin name writes nothing, so existing sortLetter and pyname values remain.
		if (!TextUtils.isEmpty(pyName)) {
			// 过滤拼音字母
			String sql = "UPDATE mybooks SET sortLetter=?,pyname=? WHERE bookid=?";
			// The sort letter is the first character of PinyinUtil.toPinyin(pyName, 100),
			// uppercased. Anything outside A–Z becomes "#": a result starting with "x" gives "X",
			// and one starting with "3" gives "#".
			String sLetter = PinyinUtil.toPinyin(pyName, 100)
					.substring(0, 1).toUpperCase();
			if (!sLetter.matches("[A-Z]"))
				sLetter = "#";
			try {
				// Writes the letter and the pinyin name together to every row with this bookid.
				db.execSQL(sql, new String[]{sLetter, pyName, id});
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each statement uses IF NOT EXISTS, so onUpgrade can call this method on an existing
		// database and only missing tables are created. An exception is logged and swallowed: the
		// tables after the failing statement are not created, yet opening the database does not
		// fail.
		try {
			// 创建我的图书表
			db.execSQL(createBooksSql);
			// 创建我的列表表
			db.execSQL(createListSql);
			// 创建章节表
			db.execSQL(createChapterListSql);
			// 标签列表表
			db.execSQL(createTagListSql);
			// There is no foreign key between the tables, so the order of creation has no effect.
			db.execSQL(createRecommendListSql);
			db.execSQL(createCmReaderListSql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A branch is chosen by the exact oldVersion, and each branch takes that version straight
		// to the current schema rather than chaining steps. Versions below 19, 22, 23 and above 26
		// match no branch after onCreate.
		try {
			// 旧版本低于 19 时, 先删除原表再重建
			if (oldVersion < 19) {
				// 删除我的图书表
				db.execSQL("DROP TABLE IF EXISTS mybooks");
				// 删除我的列表表
				db.execSQL("DROP TABLE IF EXISTS mylist");
				// 删除章节表
				db.execSQL("DROP TABLE IF EXISTS chapterlist");
				// Below version 19, these four tables are dropped so that onCreate recreates them
				// empty, and their rows are discarded. tagList and cmreaderList are not dropped.
				db.execSQL("DROP TABLE IF EXISTS recommendList");
			}
			// 创建表
			onCreate(db);
			// For version 19, onCreate has just run against tables that already exist, so it
			// changed nothing. mybooks is now renamed aside, recreated with the current columns
			// and refilled from the copy.
			if (oldVersion == 19) {
				// 将表改名
				db.execSQL("ALTER TABLE mybooks RENAME TO mybooks_temp");
				// 创建我的图书表
				db.execSQL(createBooksSql);
				// 按字段名从临时表复制数据
				StringBuilder sql = new StringBuilder();
				// Columns pair up by position. The old lastchapter value goes into icon, while
				// size, tag, comment and sortLetter receive the constants "0", "未分类", "" and "".
				// SQLite reads a double-quoted word that names no column as a text literal. INSERT
				// OR IGNORE skips rows that repeat a (bookid, userid) pair.
				sql.append("INSERT OR IGNORE INTO ").append(
						"mybooks").append(" (")
						.append("bookid").append(",")
						.append("bookname").append(",")
						.append("bookauthor").append(",")
						.append("bookstatus").append(",")
						.append("bookcategory").append(",")
						.append("bookcategoryid").append(",")
						.append("starlevel").append(",")
						.append("url").append(",")
						.append("date").append(",")
						.append("userid").append(",")
						.append("pyname").append(",")
						.append("isread").append(",")
						.append("icon").append(",")
						.append("sortid").append(",")
						.append("size").append(",")
						.append("tag").append(",")
						.append("comment").append(",")
						.append("sortLetter")
						.append(") SELECT ").append("bookid")
						.append(",").append("bookname").append(",")
						.append("bookauthor").append(",")
						.append("bookstatus").append(",")
						.append("bookcategory").append(",")
						.append("bookcategoryid").append(",")
						.append("starlevel").append(",")
						.append("url").append(",")
						.append("date").append(",")
						.append("userid").append(",")
						.append("pyname").append(",")
						.append("isread").append(",")
						.append("lastchapter").append(",")
						.append("sortid").append(",")
						.append("\"0\"").append(",").append("\"未分类\"")
						.append(",").append("\"\"").append(",").append("\"\"")
						.append(" FROM ").append("mybooks")
						.append("_temp");
				db.execSQL(sql.toString());
				sql.setLength(0);
				// Deletes rows whose url ends in any of the three listed file names. The leading %
				// in LIKE matches any directory in front of the name.
				sql.append("DELETE FROM ")
						.append("mybooks")
						.append(" WHERE url like '")
						.append("%iyd_import_book.txt")
						.append("' or url like '")
						.append("%iydbiji.txt")
						.append("' or url like '")
						.append("%iydhelp.epub")
						.append("';");
				db.execSQL(sql.toString());
				// Runs after the copy and the delete, so the url, icon and sort key rewrites apply
				// to the rows of the new table.
				this.updateBookInfo(db);
				// The copy is dropped only after every earlier statement succeeded. If one fails,
				// the exception is rethrown below and the upgrade is not committed.
				db.execSQL("DROP TABLE mybooks_temp");
				// 将表改名
				db.execSQL("ALTER TABLE chapterlist RENAME TO chapterlist_temp");
				// chapterlist is rebuilt the same way, and cmBookId and cmChapterId are set to
				// empty text for every copied row. A plain INSERT is used because chapterlist has
				// no unique constraint.
				db.execSQL(createChapterListSql);
				sql.setLength(0);
				sql.append("INSERT INTO ").append("chapterlist").append(" (")
						.append("bookid").append(", ")
						.append("chapterid").append(", ")
						.append("orderid").append(", ")
						.append("name").append(", ")
						.append("isdown").append(", ")
						.append("isfree").append(", ")
						.append("packorder").append(", ")
						.append("fee").append(", ")
						.append("userid").append(", ")
						.append("cmBookId").append(", ")
						.append("cmChapterId")
						.append(") SELECT ")
						.append("bookid").append(", ")
						.append("chapterid").append(", ")
						.append("orderid").append(", ")
						.append("name").append(", ")
						.append("isdown").append(", ")
						.append("isfree").append(", ")
						.append("packorder").append(", ")
						.append("fee").append(", ")
						.append("userid").append(",")
						.append("\"\"")
						.append(",")
						.append("\"\"")
						.append(" FROM ")
						.append("chapterlist")
						.append("_temp");
				db.execSQL(sql.toString());
				db.execSQL("DROP TABLE chapterlist_temp");
			} else if (oldVersion == 20 || oldVersion == 21) {
				// 将表改名
				db.execSQL("ALTER TABLE mybooks RENAME TO mybooks_temp");
				// 创建我的图书表
				db.execSQL(createBooksSql);
				// 按字段名从临时表复制数据
				StringBuilder sql = new StringBuilder();
				// Same mapping as for version 19, except that size is copied from the old table.
				// tag gets the fixed label, while comment and sortLetter start empty.
				sql.append("INSERT OR IGNORE INTO ").append(
						"mybooks").append(" (")
						.append("bookid").append(",")
						.append("bookname").append(",")
						.append("bookauthor").append(",")
						.append("bookstatus").append(",")
						.append("bookcategory").append(",")
						.append("bookcategoryid").append(",")
						.append("starlevel").append(",")
						.append("url").append(",")
						.append("date").append(",")
						.append("userid").append(",")
						.append("pyname").append(",")
						.append("isread").append(",")
						.append("icon").append(",")
						.append("sortid").append(",")
						.append("size").append(",")
						.append("tag").append(",")
						.append("comment")
						.append(",").append("sortLetter")
						.append(") SELECT ").append("bookid")
						.append(",")
						.append("bookname").append(",")
						.append("bookauthor").append(",")
						.append("bookstatus").append(",")
						.append("bookcategory").append(",")
						.append("bookcategoryid").append(",")
						.append("starlevel").append(",")
						.append("url").append(",")
						.append("date").append(",")
						.append("userid")
						.append(",").append("pyname")
						.append(",").append("isread").append(",")
						.append("lastchapter").append(",")
						.append("sortid")
						.append(",")
						.append("size").append(",")
						.append("\"未分类\"").append(",")
						.append("\"\"").append(",").append("\"\"").append(" FROM ").append(
								"mybooks").append("_temp");
				db.execSQL(sql.toString());
				sql.setLength(0);
				sql.append("DELETE FROM ")
						.append("mybooks")
						.append(" WHERE url like '")
						.append("%iyd_import_book.txt")
						.append("' or url like '")
						.append("%iydbiji.txt")
						.append("' or url like '")
						.append("%iydhelp.epub")
						.append("';");
				db.execSQL(sql.toString());
				// updateBookInfo replaces the empty sortLetter with a computed letter wherever the
				// row has a bookid and a non-empty name.
				this.updateBookInfo(db);
				db.execSQL("DROP TABLE mybooks_temp");
				// 将表改名
				db.execSQL("ALTER TABLE chapterlist RENAME TO chapterlist_temp");
				db.execSQL(createChapterListSql);
				sql.setLength(0);
				sql.append("INSERT INTO ").append("chapterlist").append(" (")
						.append("bookid").append(", ")
						.append("chapterid").append(", ")
						.append("orderid").append(", ")
						.append("name").append(", ")
						.append("isdown").append(", ")
						.append("isfree").append(", ")
						.append("packorder").append(", ")
						.append("fee").append(", ")
						.append("userid").append(", ")
						.append("cmBookId").append(", ")
						.append("cmChapterId")
						.append(") SELECT ")
						.append("bookid").append(", ")
						.append("chapterid").append(", ")
						.append("orderid").append(", ")
						.append("name").append(", ")
						.append("isdown").append(", ")
						.append("isfree").append(", ")
						.append("packorder").append(", ")
						.append("fee").append(", ")
						.append("userid").append(",")
						.append("\"\"")
						.append(",").append("\"\"")
						.append(" FROM ")
						.append("chapterlist")
						.append("_temp");
				db.execSQL(sql.toString());
				db.execSQL("DROP TABLE chapterlist_temp");
			} else if (oldVersion == 24) {
				// 将表改名
				db.execSQL("ALTER TABLE mybooks RENAME TO mybooks_temp");
				// 创建我的图书表
				db.execSQL(createBooksSql);

				// 按字段名从临时表复制数据
				StringBuilder sql = new StringBuilder();
				// For version 24, every column except sortLetter is copied by name. sortLetter
				// starts empty and is filled by updateBookSortKeys, which leaves url and icon as
				// copied.
				sql.append("INSERT OR IGNORE INTO ").append(
						"mybooks").append(" (")
						.append("bookid").append(",")
						.append("bookname").append(",")
						.append("bookauthor").append(",")
						.append("bookstatus").append(",")
						.append("bookcategory").append(",")
						.append("bookcategoryid").append(",")
						.append("starlevel").append(",")
						.append("url").append(",")
						.append("date").append(",")
						.append("userid").append(",")
						.append("pyname").append(",")
						.append("isread").append(",")
						.append("icon").append(",")
						.append("sortid").append(",")
						.append("size").append(",")
						.append("tag").append(",")
						.append("comment")
						.append(",").append("sortLetter")
						.append(") SELECT ").append("bookid")
						.append(",")
						.append("bookname").append(",")
						.append("bookauthor").append(",")
						.append("bookstatus").append(",")
						.append("bookcategory").append(",")
						.append("bookcategoryid").append(",")
						.append("starlevel").append(",")
						.append("url").append(",")
						.append("date").append(",")
						.append("userid")
						.append(",").append("pyname")
						.append(",").append("isread").append(",")
						.append("icon").append(",")
						.append("sortid").append(",")
						.append("size").append(",")
						.append("tag").append(",")
						.append("comment").append(",")
						.append("\"\"").append(" FROM ")
						.append("mybooks")
						.append("_temp");
				db.execSQL(sql.toString());
				sql.setLength(0);
				sql.append("DELETE FROM ")
						.append("mybooks")
						.append(" WHERE url like '")
						.append("%iyd_import_book.txt")
						.append("' or url like '")
						.append("%iydbiji.txt")
						.append("' or url like '")
						.append("%iydhelp.epub")
						.append("';");
				db.execSQL(sql.toString());
				// Unlike the 19–21 branches, stored paths are not rewritten here; only the pinyin
				// name and sort letter are refreshed.
				this.updateBookSortKeys(db);
				db.execSQL("DROP TABLE mybooks_temp");

				// 将表改名
				db.execSQL("ALTER TABLE chapterlist RENAME TO chapterlist_temp");
				db.execSQL(createChapterListSql);
				sql.setLength(0);
				sql.append("INSERT INTO ").append("chapterlist").append(" (")
						.append("bookid").append(", ")
						.append("chapterid").append(", ")
						.append("orderid").append(", ")
						.append("name").append(", ")
						.append("isdown").append(", ")
						.append("isfree").append(", ")
						.append("packorder").append(", ")
						.append("fee").append(", ")
						.append("userid").append(", ")
						.append("cmBookId").append(", ")
						.append("cmChapterId")
						.append(") SELECT ")
						.append("bookid").append(", ")
						.append("chapterid").append(", ")
						.append("orderid").append(", ")
						.append("name").append(", ")
						.append("isdown").append(", ")
						.append("isfree").append(", ")
						.append("packorder").append(", ")
						.append("fee").append(", ")
						.append("userid").append(",")
						.append("\"\"")
						.append(",").append("\"\"")
						.append(" FROM ")
						.append("chapterlist")
						.append("_temp");
				db.execSQL(sql.toString());
				db.execSQL("DROP TABLE chapterlist_temp");
			} else if (oldVersion == 25) {
				// 将表改名
				db.execSQL("ALTER TABLE chapterlist RENAME TO chapterlist_temp");
				db.execSQL(createChapterListSql);
				StringBuilder sql = new StringBuilder();
				// For version 25, chapterlist is rebuilt first. mybooks is then copied column for
				// column, including sortLetter, so no row scan follows, only the delete of the
				// listed files.
				sql.append("INSERT INTO ").append("chapterlist").append(" (")
						.append("bookid").append(", ")
						.append("chapterid").append(", ")
						.append("orderid").append(", ")
						.append("name").append(", ")
						.append("isdown").append(", ")
						.append("isfree").append(", ")
						.append("packorder").append(", ")
						.append("fee").append(", ")
						.append("userid").append(", ")
						.append("cmBookId").append(", ")
						.append("cmChapterId")
						.append(") SELECT ")
						.append("bookid").append(", ")
						.append("chapterid").append(", ")
						.append("orderid").append(", ")
						.append("name").append(", ")
						.append("isdown").append(", ")
						.append("isfree").append(", ")
						.append("packorder").append(", ")
						.append("fee").append(", ")
						.append("userid").append(",")
						.append("\"\"")
						.append(",").append("\"\"")
						.append(" FROM ")
						.append("chapterlist")
						.append("_temp");
				db.execSQL(sql.toString());
				db.execSQL("DROP TABLE chapterlist_temp");

				// 将表改名
				db.execSQL("ALTER TABLE mybooks RENAME TO mybooks_temp");
				// 创建我的图书表
				db.execSQL(createBooksSql);
				// 按字段名从临时表复制数据
				sql.setLength(0);
				sql.append("INSERT OR IGNORE INTO ").append(
						"mybooks").append(" (")
						.append("bookid").append(",")
						.append("bookname").append(",")
						.append("bookauthor").append(",")
						.append("bookstatus").append(",")
						.append("bookcategory").append(",")
						.append("bookcategoryid").append(",")
						.append("starlevel").append(",")
						.append("url").append(",")
						.append("date").append(",")
						.append("userid").append(",")
						.append("pyname").append(",")
						.append("sortLetter").append(",")
						.append("isread").append(",")
						.append("icon").append(",")
						.append("sortid").append(",")
						.append("size").append(",")
						.append("tag").append(",")
						.append("comment")
						.append(") SELECT ").append("bookid")
						.append(",")
						.append("bookname").append(",")
						.append("bookauthor").append(",")
						.append("bookstatus").append(",")
						.append("bookcategory").append(",")
						.append("bookcategoryid").append(",")
						.append("starlevel").append(",")
						.append("url").append(",")
						.append("date").append(",")
						.append("userid")
						.append(",").append("pyname")
						.append(",").append("sortLetter")
						.append(",").append("isread")
						.append(",").append("icon").append(",")
						.append("sortid").append(",")
						.append("size").append(",")
						.append("tag").append(",")
						.append("comment")
						.append(" FROM ")
						.append("mybooks")
						.append("_temp");
				db.execSQL(sql.toString());
				sql.setLength(0);
				sql.append("DELETE FROM ")
						.append("mybooks")
						.append(" WHERE url like '")
						.append("%iyd_import_book.txt")
						.append("' or url like '")
						.append("%iydbiji.txt")
						.append("' or url like '")
						.append("%iydhelp.epub")
						.append("';");
				db.execSQL(sql.toString());
				db.execSQL("DROP TABLE mybooks_temp");
			} else if (oldVersion == 26) {
				// 将表改名
				db.execSQL("ALTER TABLE chapterlist RENAME TO chapterlist_temp");
				db.execSQL(createChapterListSql);
				StringBuilder sql = new StringBuilder();
				// For version 26, only chapterlist is rebuilt; mybooks keeps its rows as they are.
				sql.append("INSERT INTO ").append("chapterlist").append(" (")
						.append("bookid").append(", ")
						.append("chapterid").append(", ")
						.append("orderid").append(", ")
						.append("name").append(", ")
						.append("isdown").append(", ")
						.append("isfree").append(", ")
						.append("packorder").append(", ")
						.append("fee").append(", ")
						.append("userid").append(", ")
						.append("cmBookId").append(", ")
						.append("cmChapterId")
						.append(") SELECT ")
						.append("bookid").append(", ")
						.append("chapterid").append(", ")
						.append("orderid").append(", ")
						.append("name").append(", ")
						.append("isdown").append(", ")
						.append("isfree").append(", ")
						.append("packorder").append(", ")
						.append("fee").append(", ")
						.append("userid").append(",")
						.append("\"\"")
						.append(",").append("\"\"")
						.append(" FROM ")
						.append("chapterlist")
						.append("_temp");
				db.execSQL(sql.toString());
				db.execSQL("DROP TABLE chapterlist_temp");
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike onCreate, failures here are rethrown. Opening the database then fails, and
			// SQLiteOpenHelper neither commits the upgrade nor records the new version.
			throw new RuntimeException(e);
		}
	}
}
