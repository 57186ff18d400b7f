/*
 * Stores download tasks in one SQLite table through a process-wide singleton. Each public method
 * takes the lock on the shared Object.class monitor, opens a database from the helper, works on
 * it, and closes it before releasing the lock, so calls from different threads never overlap.
 * Every read copies the same thirteen columns into a new DownloadTask. Each write (insert, update,
 * delete) then calls notifyChange on the content URI so registered observers can re-query. Reads
 * never notify. Errors are printed and swallowed: reads then return null (or a partly filled list)
 * and writes return without throwing.
 */
package cn.velvinor.service.dulmgr.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import cn.velvinor.service.dulmgr.db.TaskDatabaseHelper;
import cn.velvinor.service.dulmgr.model.DownloadTask;

import java.util.ArrayList;
import java.util.List;

public class DownloadTaskDao {
	/**
	 * Kept only to reach the ContentResolver for change notifications. It comes from whichever
	 * caller built the singleton first.
	 */
	private Context context;
	/**
	 * Opens the database file "iydDulMgr.db" at schema version 2. Upgrades from older versions are
	 * left to the helper.
	 */
	private TaskDatabaseHelper dbHelper;
	private static DownloadTaskDao instance = null;
	/**
	 * Observers registered on this content URI are told after every insert, update or delete.
	 * Reads send nothing.
	 */
	public static final Uri uri = Uri
			.parse("content://cn.velvinor.service.dulmgr.iydDulMgr");

	private DownloadTaskDao(Context context) {
		this.context = context;
		dbHelper = new TaskDatabaseHelper(context, "iydDulMgr.db", null, 2);
	}

	/**
	 * Creates the instance on the first call only. A Context passed on any later call is ignored.
	 * The check runs under the same Object.class lock as the data methods, so two threads cannot
	 * both build an instance.
	 */
	public static DownloadTaskDao getInstance(Context context) {
		synchronized (Object.class) {
			if (instance == null) {
				instance = new DownloadTaskDao(context);
			}
			return instance;
		}
	}

	/**
	 * Returns true whenever the delete call does not throw, even when no row had that task_id. It
	 * returns false only after an exception.
	 */
	public boolean deleteTask(String taskID) {
		boolean result = false;
		synchronized (Object.class) {
			SQLiteDatabase sqLiteDatabase = null;
			try {
				// Every row with a matching task_id is removed, so duplicate ids are all deleted
				// together.
				sqLiteDatabase = dbHelper.getWritableDatabase();
				sqLiteDatabase.delete("iyd_dulmgr_task",
						"task_id=?", new String[] { taskID });
				sqLiteDatabase.close();
				result = true;
			} catch (Exception e) {
				result = false;
				e.printStackTrace();
			} finally {
				// Closes the database in case the try block left early with an exception. After a
				// normal run it was already closed above.
				if (sqLiteDatabase != null) {
					sqLiteDatabase.close();
				}
				// Sits in finally, so observers are told about a change even when the delete
				// failed.
				context.getContentResolver().notifyChange(uri, null);
			}
		}
		return result;
	}

	/**
	 * Returns the first row whose task_id equals taskId. It returns null when there is no match or
	 * when opening or querying throws.
	 */
	public DownloadTask getTaskById(String taskId) {
		DownloadTask ret = null;
		synchronized (Object.class) {
			SQLiteDatabase sqLiteDatabase = null;
			Cursor cursor = null;
			try {
				sqLiteDatabase = dbHelper.getReadableDatabase();
				cursor = sqLiteDatabase.query("iyd_dulmgr_task",
						null, "task_id=?", new String[] { taskId }, null, null,
						null);
				if (cursor != null) {
					// If several rows share the id, only the first one the query returns is used.
					if (cursor.moveToFirst()) {
						ret = new DownloadTask();
						ret.setTaskId(cursor.getString(cursor
								.getColumnIndex("task_id")));
						ret.setTaskType(cursor.getInt(cursor
								.getColumnIndex("task_type")));
						ret.setUrl(cursor.getString(cursor
								.getColumnIndex("url")));
						ret.setSavePath(cursor.getString(cursor
								.getColumnIndex("savePath")));
						ret.setFileName(cursor.getString(cursor
								.getColumnIndex("fileName")));
						ret.setTaskName(cursor.getString(cursor
								.getColumnIndex("taskName")));
						ret.setDisplayInList(cursor.getInt(cursor
								.getColumnIndex("displayInList")));
						ret.setNotifyPrompt(cursor.getString(cursor
								.getColumnIndex("notifyPrompt")));
						ret.setTotalSize(cursor.getLong(cursor
								.getColumnIndex("totalSize")));
						ret.setCompleteSize(cursor.getLong(cursor
								.getColumnIndex("completeSize")));
						ret.setTaskState(cursor.getInt(cursor
								.getColumnIndex("task_state")));
						ret.setUploadFilePath(cursor
								.getString(cursor
										.getColumnIndex("uploadFilePath")));
						ret.setCreateTime(cursor.getLong(cursor
								.getColumnIndex("create_time")));
					}
					cursor.close();
				}
				sqLiteDatabase.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (sqLiteDatabase != null) {
					sqLiteDatabase.close();
				}
			}
		}
		return ret;
	}

	/**
	 * Skips rows whose task_state is 130 and returns the next matching row instead. For example,
	 * rows for the same url with states 130 and 2 yield the second. If every matching row has
	 * state 130, or none match, it returns null.
	 */
	public DownloadTask getTaskByUrl(String url) {
		DownloadTask ret = null;
		synchronized (Object.class) {
			SQLiteDatabase sqLiteDatabase = null;
			Cursor cursor = null;
			try {
				sqLiteDatabase = dbHelper.getReadableDatabase();
				// Unlike the other lookups, the database is closed only in finally here, which
				// happens both on success and on failure.
				cursor = sqLiteDatabase.query("iyd_dulmgr_task",
						null, "url=?", new String[] { url }, null, null, null);
				if (cursor != null) {
					// take the first row whose state is not 130
					while (cursor.moveToNext()) {
						if (130 == cursor.getInt(cursor
								.getColumnIndex("task_state"))) {
							continue;
						}
						ret = new DownloadTask();
						ret.setTaskId(cursor.getString(cursor
								.getColumnIndex("task_id")));
						ret.setTaskType(cursor.getInt(cursor
								.getColumnIndex("task_type")));
						ret.setUrl(cursor.getString(cursor
								.getColumnIndex("url")));
						ret.setSavePath(cursor.getString(cursor
								.getColumnIndex("savePath")));
						ret.setDisplayInList(cursor.getInt(cursor
								.getColumnIndex("displayInList")));
						ret.setFileName(cursor.getString(cursor
								.getColumnIndex("fileName")));
						ret.setTaskName(cursor.getString(cursor
								.getColumnIndex("taskName")));
						ret.setNotifyPrompt(cursor.getString(cursor
								.getColumnIndex("notifyPrompt")));
						ret.setTotalSize(cursor.getLong(cursor
								.getColumnIndex("totalSize")));
						ret.setCompleteSize(cursor.getLong(cursor
								.getColumnIndex("completeSize")));
						ret.setTaskState(cursor.getInt(cursor
								.getColumnIndex("task_state")));
						ret.setUploadFilePath(cursor
								.getString(cursor
										.getColumnIndex("uploadFilePath")));
						ret.setCreateTime(cursor.getLong(cursor
								.getColumnIndex("create_time")));
						// Stops at the first accepted row, so later rows for the same url are
						// never read.
						break;
					}
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (sqLiteDatabase != null) {
					sqLiteDatabase.close();
				}
			}
		}
		return ret;
	}

	/**
	 * Same first-match lookup as getTaskById, but keyed on the fileName column. It returns null
	 * when nothing matches or on an error.
	 */
	public DownloadTask getTaskByFileName(String fileName) {
		DownloadTask ret = null;
		synchronized (Object.class) {
			SQLiteDatabase sqLiteDatabase = null;
			Cursor cursor = null;
			try {
				sqLiteDatabase = dbHelper.getReadableDatabase();
				cursor = sqLiteDatabase.query("iyd_dulmgr_task",
						null, "fileName=?", new String[] { fileName }, null,
						null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {
						ret = new DownloadTask();
						ret.setTaskId(cursor.getString(cursor
								.getColumnIndex("task_id")));
						ret.setTaskType(cursor.getInt(cursor
								.getColumnIndex("task_type")));
						ret.setUrl(cursor.getString(cursor
								.getColumnIndex("url")));
						ret.setSavePath(cursor.getString(cursor
								.getColumnIndex("savePath")));
						ret.setDisplayInList(cursor.getInt(cursor
								.getColumnIndex("displayInList")));
						ret.setFileName(cursor.getString(cursor
								.getColumnIndex("fileName")));
						ret.setTaskName(cursor.getString(cursor
								.getColumnIndex("taskName")));
						ret.setNotifyPrompt(cursor.getString(cursor
								.getColumnIndex("notifyPrompt")));
						ret.setTotalSize(cursor.getLong(cursor
								.getColumnIndex("totalSize")));
						ret.setCompleteSize((cursor.getLong(cursor
								.getColumnIndex("completeSize"))));
						ret.setTaskState(cursor.getInt(cursor
								.getColumnIndex("task_state")));
						ret.setUploadFilePath(cursor
								.getString(cursor
										.getColumnIndex("uploadFilePath")));
						ret.setCreateTime(cursor.getLong(cursor
								.getColumnIndex("create_time")));
					}
					cursor.close();
				}
				sqLiteDatabase.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (sqLiteDatabase != null) {
					sqLiteDatabase.close();
				}
			}
		}
		return ret;
	}

	/**
	 * Writes all thirteen fields of the task as a new row. The method gives the caller no result,
	 * so a failed insert is visible only through the printed stack trace.
	 */
	public void insertTask(DownloadTask task) {
		synchronized (Object.class) {
			SQLiteDatabase sqLiteDatabase = null;
			try {
				sqLiteDatabase = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				// The key set written here must stay in step with updateTask and with the columns
				// that each reader copies back.
				values.put("task_id", task.getTaskId());
				values.put("task_type", task.getTaskType());
				values.put("url", task.getUrl());
				values.put("displayInList",
						task.getDisplayInList());
				values.put("savePath", task.getSavePath());
				values.put("fileName", task.getFileName());
				values.put("taskName", task.getTaskName());
				values.put("notifyPrompt",
						task.getNotifyPrompt());
				values.put("totalSize", task.getTotalSize());
				values.put("completeSize",
						task.getCompleteSize());
				values.put("task_state", task.getTaskState());
				values.put("uploadFilePath",
						task.getUploadFilePath());
				values.put("create_time", task.getCreateTime());
				// The null second argument means an all-empty ContentValues would not be turned
				// into an insert of NULL columns. Here every key is always put, so that case does
				// not arise.
				sqLiteDatabase.insert("iyd_dulmgr_task", null,
						values);
				sqLiteDatabase.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (sqLiteDatabase != null) {
					sqLiteDatabase.close();
				}
				// Notifies observers after every insert attempt, successful or not.
				context.getContentResolver().notifyChange(uri, null);
			}
		}
	}

	/**
	 * Overwrites every column of the rows whose task_id equals the task's id, task_id itself
	 * included with the same value. If no row has that id, nothing is written and no row is
	 * created.
	 */
	public void updateTask(DownloadTask task) {
		synchronized (Object.class) {
			SQLiteDatabase sqLiteDatabase = null;
			try {
				sqLiteDatabase = dbHelper.getWritableDatabase();
				ContentValues values = new ContentValues();
				values.put("task_id", task.getTaskId());
				values.put("task_type", task.getTaskType());
				values.put("url", task.getUrl());
				values.put("displayInList",
						task.getDisplayInList());
				values.put("savePath", task.getSavePath());
				values.put("fileName", task.getFileName());
				values.put("taskName", task.getTaskName());
				values.put("notifyPrompt",
						task.getNotifyPrompt());
				values.put("totalSize", task.getTotalSize());
				values.put("completeSize",
						task.getCompleteSize());
				values.put("task_state", task.getTaskState());
				values.put("uploadFilePath",
						task.getUploadFilePath());
				values.put("create_time", task.getCreateTime());
				// The where clause uses the id read from the same task object. If getTaskId() is
				// null, the binding cannot match any row.
				sqLiteDatabase.update("iyd_dulmgr_task", values,
						"task_id=?", new String[] { task.getTaskId() });
				sqLiteDatabase.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (sqLiteDatabase != null) {
					sqLiteDatabase.close();
				}
				context.getContentResolver().notifyChange(uri, null);
			}
		}
	}

	/**
	 * Returns every row as a raw List of DownloadTask. The list is empty when the table is empty.
	 * It is null when opening or querying throws before the list is created, and it is partly
	 * filled if a later row fails to convert.
	 */
	public List getAllTasks() {
		List<DownloadTask> ret = null;
		synchronized (Object.class) {
			SQLiteDatabase sqLiteDatabase = null;
			Cursor cursor = null;
			try {
				sqLiteDatabase = dbHelper.getReadableDatabase();
				cursor = sqLiteDatabase.query("iyd_dulmgr_task",
						null, null, null, null, null, null);
				// The list is created only after the query succeeds. That ordering is what makes
				// an early failure return null rather than an empty list.
				ret = new ArrayList<DownloadTask>();
				if (cursor != null) {
					while (cursor.moveToNext()) {
						DownloadTask downloadTask = new DownloadTask();
						downloadTask.setTaskId(cursor.getString(cursor
								.getColumnIndex("task_id")));
						downloadTask.setTaskType(cursor
								.getInt(cursor
										.getColumnIndex("task_type")));
						downloadTask.setUrl(cursor.getString(cursor
								.getColumnIndex("url")));
						downloadTask.setSavePath(cursor.getString(cursor
								.getColumnIndex("savePath")));
						downloadTask.setDisplayInList(cursor.getInt(cursor.getColumnIndex("displayInList")));
						downloadTask
								.setFileName(cursor
										.getString(cursor
												.getColumnIndex("fileName")));
						downloadTask
								.setTaskName(cursor
										.getString(cursor
												.getColumnIndex("taskName")));
						downloadTask
								.setNotifyPrompt(cursor
										.getString(cursor
												.getColumnIndex("notifyPrompt")));
						downloadTask
								.setTotalSize(cursor.getLong(cursor
										.getColumnIndex("totalSize")));
						downloadTask
								.setCompleteSize((cursor.getLong(cursor
										.getColumnIndex("completeSize"))));
						downloadTask
								.setTaskState(cursor.getInt(cursor
										.getColumnIndex("task_state")));
						downloadTask
								.setUploadFilePath(cursor
										.getString(cursor
												.getColumnIndex("uploadFilePath")));
						downloadTask
								.setCreateTime(cursor.getLong(cursor
										.getColumnIndex("create_time")));
						ret.add(downloadTask);
					}
					cursor.close();
				}
				sqLiteDatabase.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (sqLiteDatabase != null) {
					sqLiteDatabase.close();
				}
			}
		}
		return ret;
	}
	
	/**
	 * Same conversion as getAllTasks, restricted to rows whose displayInList column equals 21. It
	 * also shares getAllTasks' null and partial-list results on error.
	 */
	public List getTasksDisplayedInList(){
		List<DownloadTask> ret = null;
		synchronized (Object.class) {
			SQLiteDatabase sqLiteDatabase = null;
			Cursor cursor = null;
			try {
				sqLiteDatabase = dbHelper.getReadableDatabase();
				cursor = sqLiteDatabase.query("iyd_dulmgr_task",
						null, "displayInList=?", new String[]{"21"}, null, null, null);
				ret = new ArrayList<DownloadTask>();
				if (cursor != null) {
					while (cursor.moveToNext()) {
						DownloadTask downloadTask = new DownloadTask();
						downloadTask.setTaskId(cursor.getString(cursor
								.getColumnIndex("task_id")));
						downloadTask.setTaskType(cursor
								.getInt(cursor
										.getColumnIndex("task_type")));
						downloadTask.setUrl(cursor.getString(cursor
								.getColumnIndex("url")));
						downloadTask.setSavePath(cursor.getString(cursor
								.getColumnIndex("savePath")));
						downloadTask.setDisplayInList(cursor.getInt(cursor.getColumnIndex("displayInList")));
						downloadTask
								.setFileName(cursor
										.getString(cursor
												.getColumnIndex("fileName")));
						downloadTask
								.setTaskName(cursor
										.getString(cursor
												.getColumnIndex("taskName")));
						downloadTask
								.setNotifyPrompt(cursor
										.getString(cursor
												.getColumnIndex("notifyPrompt")));
						downloadTask
								.setTotalSize(cursor.getLong(cursor
										.getColumnIndex("totalSize")));
						downloadTask
								.setCompleteSize((cursor.getLong(cursor
										.getColumnIndex("completeSize"))));
						downloadTask
								.setTaskState(cursor.getInt(cursor
										.getColumnIndex("task_state")));
						downloadTask
								.setUploadFilePath(cursor
										.getString(cursor
												.getColumnIndex("uploadFilePath")));
						downloadTask
								.setCreateTime(cursor.getLong(cursor
										.getColumnIndex("create_time")));
						// Rows are appended in the order the query returns them. No ORDER BY is
						// given, so callers should not rely on a particular ordering.
						ret.add(downloadTask);
					}
					cursor.close();
				}
				sqLiteDatabase.close();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
				if (sqLiteDatabase != null) {
					sqLiteDatabase.close();
				}
			}
		}
		return ret;
	}
}
