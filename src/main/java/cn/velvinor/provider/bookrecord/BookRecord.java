/*
 * Plain mutable holder of one book's update state; numeric fields start at -1.
 */
package cn.velvinor.provider.bookrecord;

public class BookRecord {

	public String bookId;
	public String bookname;
	public String lastChapterId;
	public int updateNum = -1;
	public int status = -1;
	public boolean isNew = false;

}
