/*
 * Reads and writes rows of the "bookNoteEdit" table through the NoteEditDbHelper obtained for the
 * application instance. Each write method opens a writable database, runs one statement, closes it
 * and returns the number of affected rows or the new row id. The query method leaves its database
 * open so that the cursor it returns can still be read.
 */
package cn.velvinor.provider.book;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.subscriptionwebreader.NoteEditDbHelper;

public class BookNoteEditDao {
	private static BookNoteEditDao mDao;
	
	private BookNoteEditDao(){
		
	}
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static BookNoteEditDao getInstance(){
		if(mDao == null)
			mDao = new BookNoteEditDao();
		
		return mDao;
	}
	
	public int updateBookNote(ContentValues values, String whereClause,
			String[] whereArgs) {
		NoteEditDbHelper helper = NoteEditDbHelper.getInstance(ReadingJoyApp.getInstance());
		SQLiteDatabase db = helper.getWritableDatabase();

		int result = db.update("bookNoteEdit", values, whereClause, whereArgs);
		db.close();
		return result;
	}
	
	public int deleteBookNote( String whereClause, String[] whereArgs){
		NoteEditDbHelper helper = NoteEditDbHelper.getInstance(ReadingJoyApp.getInstance());
		SQLiteDatabase db = helper.getWritableDatabase();
		int result = db.delete("bookNoteEdit", whereClause, whereArgs);
		db.close();
		return result;
	}
	
	public Cursor queryBookNote(String selection, String[] selectionArgs, String orderBy){
		NoteEditDbHelper helper = NoteEditDbHelper.getInstance(ReadingJoyApp.getInstance());
		SQLiteDatabase db = helper.getReadableDatabase();
		
		Cursor cursor = db.query("bookNoteEdit", null, selection, selectionArgs, null, null, orderBy);

		// The cursor is positioned on the first row so callers can read it at once. With no rows,
		// moveToFirst returns false and the cursor stays before the first row, so callers should
		// check getCount first. The caller owns the cursor and must close it.
		if (cursor != null)
			cursor.moveToFirst();

		return cursor;
	}
	
	
	public long insertBookNote(ContentValues value){
		NoteEditDbHelper helper = NoteEditDbHelper.getInstance(ReadingJoyApp.getInstance());
		SQLiteDatabase db = helper.getWritableDatabase();
		// SQLiteDatabase.insert returns -1 when the row cannot be inserted, and otherwise the new
		// row id.
		long result = db.insert("bookNoteEdit", null, value);
		db.close();
		return result;
	}
}
