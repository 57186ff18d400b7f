/*
 * Passes update, delete, query and insert calls through the app's ContentResolver to two
 * BookNoteEditUris addresses. The "Record" methods use BOOK_NOTE_EDIT_URI and the "Entry" methods
 * use BOOK_NOTE_EDIT_ACTION_URI. Only the ContentResolver is touched; the provider behind each URI
 * decides what the calls do.
 */
package cn.velvinor.provider.book;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.webreader.BookNoteEditUris;

public class WebReaderDao {
	private static WebReaderDao mDao;
	private WebReaderDao(){}
	
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static WebReaderDao getInstance(){
		if(mDao == null)
			mDao = new WebReaderDao();
		return mDao;
	}
	
	public int updateWebReaderRecord(ContentValues values, String selection, String[] selectionArgs) {
		return ReadingJoyApp.getInstance().getContentResolver().update(BookNoteEditUris.BOOK_NOTE_EDIT_URI, values, selection, selectionArgs);
	}

	public int deleteWebReaderRecord(String selection, String[] selectionArgs) {
		return ReadingJoyApp.getInstance().getContentResolver().delete(BookNoteEditUris.BOOK_NOTE_EDIT_URI, selection, selectionArgs);
	}

	/**
	 * The returned cursor is moved to its first row, and stays before any row when the result is
	 * empty. The caller must close it.
	 */
	public Cursor queryWebReaderRecords(String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = ReadingJoyApp.getInstance().getContentResolver().query(BookNoteEditUris.BOOK_NOTE_EDIT_URI, null, selection, selectionArgs, sortOrder);
		if (cursor != null)
			cursor.moveToFirst();
		return cursor;
	}

	public int updateWebReaderEntry(ContentValues values, String selection, String[] selectionArgs) {
		return ReadingJoyApp.getInstance().getContentResolver().update(BookNoteEditUris.BOOK_NOTE_EDIT_ACTION_URI, values, selection, selectionArgs);
	}

	/**
	 * Returns 1 when the provider gives back a URI and -1 when it returns null. The new row's id
	 * is not passed on.
	 */
	public long insertWebReaderRecord(ContentValues values) {
		Uri uri = ReadingJoyApp.getInstance().getContentResolver().insert(BookNoteEditUris.BOOK_NOTE_EDIT_URI, values);
		return uri == null ? -1 : 1;
	}

	/**
	 * This query passes no sort order, so rows come back in whatever order the provider yields
	 * them.
	 */
	public Cursor queryWebReaderEntries(String selection, String[] selectionArgs) {
		Cursor cursor = ReadingJoyApp.getInstance().getContentResolver().query(BookNoteEditUris.BOOK_NOTE_EDIT_ACTION_URI, null, selection, selectionArgs, null);
		if (cursor != null)
			cursor.moveToFirst();
		return cursor;
	}

	public int deleteWebReaderEntry(String selection, String[] selectionArgs){
		return ReadingJoyApp.getInstance().getContentResolver().delete(BookNoteEditUris.BOOK_NOTE_EDIT_ACTION_URI, selection, selectionArgs);
	}

	public long insertWebReaderEntry(ContentValues values){
		Uri uri = ReadingJoyApp.getInstance().getContentResolver().insert(BookNoteEditUris.BOOK_NOTE_EDIT_ACTION_URI, values);
		return uri == null ? -1 : 1;
	}
}
