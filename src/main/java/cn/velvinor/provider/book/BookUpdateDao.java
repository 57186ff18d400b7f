/*
 * Keeps one update count per book id in the rows behind BookUpdateContract.MYBOOKS_URI, using the
 * app-wide ContentResolver. saveUpdateNum replaces a book's row in three steps: hasBook checks for
 * it, removeBook deletes it, and a fresh row is inserted. After a successful save, exactly one row
 * exists for that id. getUpdateNum and getAllBookIds read the rows back, and on a failed query
 * they return defaults (0, or the ids gathered so far) instead of throwing.
 */
package cn.velvinor.provider.book;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.bookupdate.BookUpdateContract;

import java.util.ArrayList;

public class BookUpdateDao {
    /**
     * Created lazily by the first getInstance call and reused after that; the class keeps no other
     * state.
     */
    private static BookUpdateDao instance;

    private BookUpdateDao() {}

    public static BookUpdateDao getInstance() {
        if (instance == null) {
            instance = new BookUpdateDao();
        }
        return instance;
    }

    private Cursor queryBooks(String selection, String[] selectionArgs, String sortOrder) {
        return ReadingJoyApp.app.getContentResolver().query(BookUpdateContract.MYBOOKS_URI, null, selection, selectionArgs, sortOrder);
    }

    private Uri insertBook(ContentValues cv) {
        return ReadingJoyApp.app.getContentResolver().insert(BookUpdateContract.MYBOOKS_URI, cv);
    }

    private int deleteBooks(String where, String[] selectionArgs) {
        return ReadingJoyApp.app.getContentResolver().delete(BookUpdateContract.MYBOOKS_URI, where, selectionArgs);
    }

    /**
     * True when the query returns at least one row for the id. A null cursor or any exception
     * gives false, and the finally block closes the cursor on every path.
     */
    public boolean hasBook(String bookId) {
        boolean hasBook = false;
        Cursor cursor = null;
        String where = "bookid=?";
        String[] args = {bookId};
        try {
            cursor = queryBooks(where, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                hasBook = true;
                cursor.close();
            }
            if(cursor!=null){
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(cursor!=null){
                cursor.close();
            }
        } finally {
            if(cursor!=null){
                cursor.close();
            }
        }

        return hasBook;
    }



    public void removeBook(String bookId) {
        final String where = "bookid=?";
        final String[] args = {bookId};
        deleteBooks(where, args);
    }

    /**
     * Reads updatenum from the first matching row. If there is no row, or the read throws, it
     * returns 0, so a missing book and a stored 0 look the same to callers.
     */
    public int getUpdateNum(String bookId) {
        int updatenum = 0;
        Cursor cursor = null;
        String where = "bookid=?";
        String[] args = {bookId};
        try {
            cursor = queryBooks(where, args, null);
            if (cursor != null && cursor.moveToFirst()) {
                updatenum = (cursor.getInt(cursor.getColumnIndex("updatenum")));
                cursor.close();
            }
            if(cursor!=null){
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(cursor!=null){
                cursor.close();
            }
        } finally {
            if(cursor!=null ){
                cursor.close();
            }
        }

        return updatenum;
    }

    /**
     * Replaces the row instead of updating it: the old row is deleted first, then a new one is
     * inserted. updatenum is parsed only after the delete, so a non-numeric string throws
     * NumberFormatException with the old row already gone.
     */
    public void saveUpdateNum(String localBookId, String chapterId,String updatenum) {
        if (hasBook(localBookId)) {
            removeBook(localBookId);
        }
        ContentValues cv = new ContentValues();
        cv.put("bookid", localBookId);
        cv.put("updatenum", Integer.parseInt(updatenum));
        insertBook(cv);
    }
    /**
     * Collects the bookid column of every row the cursor yields, in cursor order, into a raw list
     * of strings. If the query throws, the ids gathered before the error are returned.
     */
    public ArrayList getAllBookIds(){
        Cursor cursor = null;
        ArrayList list=new ArrayList();
        try {
            cursor = queryBooks("", null, null);
            while (cursor != null && cursor.moveToNext()) {
                list.add(cursor.getString(cursor.getColumnIndex("bookid")));
            }
            if(cursor!=null){
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(cursor!=null){
                cursor.close();
            }
        } finally {
            if(cursor!=null){
                cursor.close();
            }
        }

        return list;
    }
}
