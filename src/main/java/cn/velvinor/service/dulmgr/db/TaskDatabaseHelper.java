package cn.velvinor.service.dulmgr.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载管理数据库: iyd_dulmgr_task 存传输任务, iyd_download 存按编号下载的记录
 */
public class TaskDatabaseHelper extends SQLiteOpenHelper {

	public TaskDatabaseHelper(Context context, String name, CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column names here must match what DownloadTaskDao reads and writes.
		db.execSQL("CREATE TABLE IF NOT EXISTS iyd_dulmgr_task (_id INTEGER PRIMARY KEY AUTOINCREMENT, task_id TEXT, task_type INTEGER, url TEXT, displayInList INTEGER, savePath TEXT, fileName TEXT, taskName TEXT, notifyPrompt TEXT, totalSize INTEGER, completeSize INTEGER, task_state INTEGER, uploadFilePath TEXT, create_time INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS iyd_download (_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, local_filename TEXT, title TEXT, status INTEGER, total_size INTEGER, bytes_so_far INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables, losing all tasks and download records.
		db.execSQL("DROP TABLE IF EXISTS iyd_dulmgr_task");
		db.execSQL("DROP TABLE IF EXISTS iyd_download");
		onCreate(db);
	}
}
