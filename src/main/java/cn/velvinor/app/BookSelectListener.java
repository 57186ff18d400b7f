/*
 * Callback that receives the id of a book the user picked.
 */
package cn.velvinor.app;

public interface BookSelectListener {
	public void onBookSelected(String bookId);
}
