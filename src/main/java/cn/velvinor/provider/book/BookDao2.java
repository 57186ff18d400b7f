/*
 * Reads and writes one user's data through the app's content provider, using URIs from
 * BookContract. It covers shelf books at MYBOOKS_URI, chapter rows at CHAPTERLIST_URI and tag
 * groups at TAG_LIST_URI, and it deletes rows at RECOMMEND_LIST_URI. Every query, update and
 * delete selection includes userid, so callers must pass the same user id that was stored at
 * insert time. Readers copy cursor columns into BookListInfo, ChapterInfo3 or BookGroup objects,
 * and getBookByBookId is the single-row lookup behind getBook, getBookStatus, getBookName and
 * isCloudBook. Provider exceptions are caught and printed, so failures show up as null, an empty
 * or partial list, 0 or -1.
 */
package cn.velvinor.provider.book;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.provider.BookContract;
import cn.velvinor.service.client.BookGroup;
import cn.velvinor.service.client.ChapterInfo3;
import cn.velvinor.user.UserPrefs;

import java.util.ArrayList;
import java.util.List;
import com.velvinor.reader.book706741.R;

/**
 * 书籍表访问类
 */
public class BookDao2{

	/**
	 * 根据书籍状态查询此用户的书籍id
	 * 
	 * @param context
	 * @param userId
	 */
	public List getBookIds(Context context,String userId){
		// The cursor is declared outside the try so the finally block can close it whether the
		// query succeeds, returns null or throws.
		Cursor cursor = null;
		// Keeps only this user's rows whose sortid is 1 or greater than 7 and whose bookstatus is
		// one of the three literals; getNormalBook and getBookByUrl use the same sortid test.
		String whereStr = "userid = ? and (sortid = 1 or sortid > 7) and (bookstatus = '0' or bookstatus = 'buy' or bookstatus = 'subscribe')";
		// The list is created before the query, so a null cursor or an exception gives an empty
		// list rather than null, and ids read before a failure are kept.
		List bookIds = new ArrayList();
		try{
			cursor = context.getContentResolver().query(BookContract.MYBOOKS_URI,
					null, whereStr, new String[]{userId}, null);
			if(cursor != null){
				while(cursor.moveToNext()){
					// Each row adds its bookid string with no de-duplication, so two matching rows
					// for one book give the id twice.
					bookIds.add(cursor.getString(cursor
							.getColumnIndex("bookid")));
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return bookIds;
	}

	public BookListInfo getBook(Context context,String bookId,String userId){
		// Locks on the Object class literal, a monitor shared across the whole JVM, so concurrent
		// getBook calls run one at a time and also wait on any other code that synchronizes on
		// Object.class.
		synchronized (Object.class)
		{
			BookListInfo bookListInfo = null;
			try{
				// Null when no row matches or the lookup failed; the normalisation below is then
				// skipped and null is returned.
				bookListInfo = getBookByBookId(context,bookId,userId);
				if(null != bookListInfo){
					// Replaces a null extraInfoA (read from the comment column) and a null
					// extraInfoC (read from pyname) with empty strings, so callers of this method
					// need no null checks on those two fields; other fields are left as read.
					bookListInfo.extraInfoA = bookListInfo.extraInfoA == null ? ""
							: bookListInfo.extraInfoA;
					bookListInfo.extraInfoC = bookListInfo.extraInfoC == null ? ""
							: bookListInfo.extraInfoC;
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			return bookListInfo;
		}
	}

	/**
	 * 根据用户查询书籍
	 * 
	 * @return
	 */
	public List getBooksByUser(Context context,String userId){
		// Stays null unless the provider returns a cursor, so callers must handle null as well as
		// an empty list.
		List bookQueue = null;
		Cursor cursor = null;
		String whereStr = "userid=?";
		try{
			// No sort order is passed, so rows come back in whatever order the provider gives.
			cursor = context.getContentResolver().query(BookContract.MYBOOKS_URI,
					null, whereStr, new String[]{userId}, null);
			if(cursor != null){
				bookQueue = new ArrayList();
				while(cursor.moveToNext()){
					BookListInfo info = new BookListInfo();
					// This column-to-field mapping is repeated in every BookListInfo reader here
					// and inverted by insertBook: _id goes to type, bookcategory to description,
					// bookcategoryid to sourceName, comment to extraInfoA, isread to rank, pyname
					// to extraInfoC and starlevel to state. A renamed column must be changed in
					// each copy.
					info.type = cursor.getInt(cursor.getColumnIndex("_id"));
					info.author = cursor.getString(cursor
							.getColumnIndex("bookauthor"));
					info.description = cursor.getString(cursor
							.getColumnIndex("bookcategory"));
					info.sourceName = cursor.getString(cursor
							.getColumnIndex("bookcategoryid"));
					info.bookId = cursor.getString(cursor
							.getColumnIndex("bookid"));
					info.bookStatus = cursor.getString(cursor
							.getColumnIndex("bookstatus"));
					info.extraInfoA = cursor.getString(cursor
							.getColumnIndex("comment"));
					info.date = cursor.getLong(cursor.getColumnIndex("date"));
					info.icon = cursor.getString(cursor.getColumnIndex("icon"));
					info.rank = cursor.getInt(cursor.getColumnIndex("isread"));
					info.name = cursor.getString(cursor
							.getColumnIndex("bookname"));
					info.extraInfoC = cursor.getString(cursor
							.getColumnIndex("pyname"));
					info.sortLetter = cursor.getString(cursor
							.getColumnIndex("sortLetter"));
					info.size = cursor.getLong(cursor.getColumnIndex("size"));
					info.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
					info.state = cursor.getInt(cursor.getColumnIndex("starlevel"));
					String tag = cursor.getString(cursor
							.getColumnIndex("tag"));
					info.tag = tag;
					info.url = cursor.getString(cursor.getColumnIndex("url"));
					bookQueue.add(info);
				}

				// Returns from inside the try; the finally block still closes the cursor, which is
				// fine because every value has already been copied out of it.
				return bookQueue;
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		// Reached with null when the query gave no cursor or threw before the list was made, or
		// with a partly filled list if reading a row threw mid-loop.
		return bookQueue;
	}

	/**
	 * 根据用户查询书籍id
	 * 
	 * @return
	 */
	public List getBookIdsByUser(Context context,String userId){
		// Same shape as getBooksByUser but keeps only bookid; unlike getBookIds it applies no
		// sortid or status filter and yields null rather than an empty list when there is no
		// cursor.
		List bookQueue = null;
		Cursor cursor = null;
		String whereStr = "userid=?";
		try{
			cursor = context.getContentResolver().query(BookContract.MYBOOKS_URI,
					null, whereStr, new String[]{userId}, null);
			if(cursor != null){
				bookQueue = new ArrayList();
				while(cursor.moveToNext()){
					bookQueue.add(cursor.getString(cursor
							.getColumnIndex("bookid")));

				}

				return bookQueue;
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		// Null when no cursor came back or the query threw, or a partial list if a row failed to
		// read.
		return bookQueue;
	}

	/**
	 * 根据书籍id查询书籍状态
	 * 
	 * @return
	 */
	public String getBookStatus(Context context,String bookId,String userId){
		// A null or empty bookId returns null without touching the provider.
		String status = null;
		if(bookId != null && !bookId.equals("")){
			// Status is also null when the row exists but its bookstatus column holds null.
			BookListInfo info = getBookByBookId(context,bookId,userId);
			if(info != null){
				status = info.bookStatus;
			}
		}
		return status;
	}

	/**
	 * 根据书籍id查询书籍名称
	 * 
	 * @return
	 */
	public String getBookName(Context context,String bookId,String userId){
		// No empty-id check here; a missing book gives an empty string, while a found book with a
		// null bookname gives null.
		BookListInfo info = getBookByBookId(context,bookId,userId);
		return info != null ? info.name : "";
	}

	/**
	 * 查询tag不等于"iydBiJi"的书籍，按拼音排序
	 * 
	 * @param userId
	 * @return
	 */
	public List getUnTaggedBooks(Context context,String userId){
		List bookQueue = null;
		Cursor cursor = null;
		// In SQL a comparison with NULL is never true, so rows whose tag is NULL are left out
		// along with rows tagged with the literal bound below.
		String whereStr = "userid = ? and tag != ?";
		// No direction is given, so rows sort ascending by pyname, the column readers put into
		// extraInfoC.
		String orderBy = "pyname";
		try{
			cursor = context.getContentResolver().query(
					BookContract.MYBOOKS_URI,
					null,
					whereStr,
					new String[]{userId,
							"iydBiJi"},
					orderBy);
			if(cursor != null){
				bookQueue = new ArrayList();
				while(cursor.moveToNext()){
					BookListInfo info = new BookListInfo();
					// Same column-to-field mapping as getBooksByUser.
					info.type = cursor.getInt(cursor.getColumnIndex("_id"));
					info.author = cursor.getString(cursor
							.getColumnIndex("bookauthor"));
					info.description = cursor.getString(cursor
							.getColumnIndex("bookcategory"));
					info.sourceName = cursor.getString(cursor
							.getColumnIndex("bookcategoryid"));
					info.bookId = cursor.getString(cursor
							.getColumnIndex("bookid"));
					info.bookStatus = cursor.getString(cursor
							.getColumnIndex("bookstatus"));
					info.extraInfoA = cursor.getString(cursor
							.getColumnIndex("comment"));
					info.date = cursor.getLong(cursor.getColumnIndex("date"));
					info.icon = cursor.getString(cursor.getColumnIndex("icon"));
					info.rank = cursor.getInt(cursor.getColumnIndex("isread"));
					info.name = cursor.getString(cursor
							.getColumnIndex("bookname"));
					info.extraInfoC = cursor.getString(cursor
							.getColumnIndex("pyname"));
					info.sortLetter = cursor.getString(cursor
							.getColumnIndex("sortLetter"));
					info.size = cursor.getLong(cursor.getColumnIndex("size"));
					info.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
					info.state = cursor.getInt(cursor.getColumnIndex("starlevel"));
					String tag = cursor.getString(cursor
							.getColumnIndex("tag"));
					info.tag = tag;
					info.url = cursor.getString(cursor.getColumnIndex("url"));
					bookQueue.add(info);
				}
				// Returns the filled list; the finally block closes the cursor first.
				return bookQueue;
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		// Null when the query gave no cursor or threw before the list existed.
		return bookQueue;
	}

	/**
	 * 根据用户id，书籍id删除推荐的书
	 * 
	 * @param bookId
	 * @param userId
	 * @return 返回删除的行数
	 */
	public int removeBook(Context context,String bookId,String userId){
		// -1 means the delete threw; 0 means it ran but no row matched.
		int rows = -1;
		String whereStr = "bookid=? and userid=?";
		try{
			// Deletes from RECOMMEND_LIST_URI, not MYBOOKS_URI, so the user's shelf row for the
			// same book stays; deleteBook removes that one.
			rows = context.getContentResolver().delete(
					BookContract.RECOMMEND_LIST_URI, whereStr,
					new String[]{bookId, userId});
		}catch (Exception e){
			e.printStackTrace();
		}
		return rows;
	}

	/**
	 * 查询用户的导入书籍,按拼音排序
	 * 
	 * @return
	 */
	public List getImportedBooks(Context context,String userId){
		List bookQueue = null;
		Cursor cursor = null;
		// Builds "userid = ? and bookstatus = ?", with the second argument bound to "import", the
		// same status that isCloudBook treats as not cloud.
		String whereStr = "userid = ?" + " and "
				+ "bookstatus = ?";
		String orderBy = "pyname";
		try{
			cursor = context.getContentResolver().query(BookContract.MYBOOKS_URI,
					null, whereStr, new String[]{userId, "import"}, orderBy);
			if(cursor != null){
				bookQueue = new ArrayList();
				while(cursor.moveToNext()){
					BookListInfo info = new BookListInfo();
					// Same column-to-field mapping as getBooksByUser.
					info.type = cursor.getInt(cursor.getColumnIndex("_id"));
					info.author = cursor.getString(cursor
							.getColumnIndex("bookauthor"));
					info.description = cursor.getString(cursor
							.getColumnIndex("bookcategory"));
					info.sourceName = cursor.getString(cursor
							.getColumnIndex("bookcategoryid"));
					info.bookId = cursor.getString(cursor
							.getColumnIndex("bookid"));
					info.bookStatus = cursor.getString(cursor
							.getColumnIndex("bookstatus"));
					info.extraInfoA = cursor.getString(cursor
							.getColumnIndex("comment"));
					info.date = cursor.getLong(cursor.getColumnIndex("date"));
					info.icon = cursor.getString(cursor.getColumnIndex("icon"));
					info.rank = cursor.getInt(cursor.getColumnIndex("isread"));
					info.name = cursor.getString(cursor
							.getColumnIndex("bookname"));
					info.extraInfoC = cursor.getString(cursor
							.getColumnIndex("pyname"));
					info.sortLetter = cursor.getString(cursor
							.getColumnIndex("sortLetter"));
					info.size = cursor.getLong(cursor.getColumnIndex("size"));
					info.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
					info.state = cursor.getInt(cursor.getColumnIndex("starlevel"));
					String tag = cursor.getString(cursor
							.getColumnIndex("tag"));
					info.tag = tag;
					info.url = cursor.getString(cursor.getColumnIndex("url"));
					bookQueue.add(info);
				}

				// Returns the sorted list after the finally block closes the cursor.
				return bookQueue;
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		// Null when no cursor came back or the query threw before the list was made.
		return bookQueue;
	}

	/**
	 * 获得所有BookGroups
	 * 
	 * @return
	 */
	public List getBookGroups(Context context,String userId){
		List groups = null;
		Cursor cursor = null;
		String selection = "userid =?";
		try{
			// Reads the tag table for this user, sorted by name ascending.
			cursor = context.getContentResolver().query(
					BookContract.TAG_LIST_URI, null, selection, new String[]{userId},
					"name ASC");

			if(cursor != null){
				groups = new ArrayList();
				while(cursor.moveToNext()){
					BookGroup group = new BookGroup();
					group.name = cursor.getString(cursor.getColumnIndex("name"));
					// cDate is kept as text; createGroup fills it with the current time in
					// milliseconds as decimal digits.
					group.createDate = cursor.getString(cursor.getColumnIndex("cDate"));
					group.serverId = cursor.getInt(cursor.getColumnIndex("serverId"));
					// Set from the argument rather than read from the row; the selection
					// guarantees each row was matched on that user id.
					group.userId = userId;
					groups.add(group);
				}
				return groups;
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		// Null when no cursor came back or the query threw before the list was made.
		return groups;
	}

	/**
	 * 获取全部书籍的数量
	 * 
	 * @return
	 */
	public int getBookCount(Context context,String userId){
		Cursor cursor = null;
		// 0 stands for both a user with no books and a failed query, so callers cannot tell the
		// two apart.
		int count = 0;
		String whereStr = "userid=?";
		try{
			// Fetches all columns of every row only to read getCount.
			cursor = context.getContentResolver().query(BookContract.MYBOOKS_URI,
					null, whereStr, new String[]{userId}, null);
			if(cursor != null){
				count = cursor.getCount();
			}

		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}

		return count;
	}

	/**
	 * 根据bookId及userId更新评分及评论
	 * 
	 * @return
	 */
	public int updateStarAndComment(Context context,int star,String comment,String bookId,String userId){
		// Matching on both bookid and userid keeps one user's change from touching another user's
		// copy of the same book.
		String whereStr = "bookid=? and userid=?";
		// -1 means the update threw; 0 means no row matched.
		int rows = -1;
		try{
			ContentValues values = new ContentValues();
			// starlevel is read back into BookListInfo.state and comment into extraInfoA by every
			// reader.
			values.put("starlevel", star);
			values.put("comment", comment);
			rows = context.getContentResolver().update(BookContract.MYBOOKS_URI, values,
					whereStr, new String[]{bookId, userId});
		}catch (Exception e){
			e.printStackTrace();
		}
		return rows;
	}

	/**
	 * 根据bookId更新Date及读取标志位
	 * 
	 * @return
	 */
	public int updateDateAndRead(Context context,String date,String read,String bookId,String userId){
		String whereStr = "bookid=? and userid=?";
		int rows = -1;
		try{
			ContentValues values = new ContentValues();
			// date and isread are written here as strings, while the readers fetch them with
			// getLong and getInt.
			values.put("date", date);
			values.put("isread", read);
			rows = context.getContentResolver().update(BookContract.MYBOOKS_URI, values,
					whereStr, new String[]{bookId, userId});
		}catch (Exception e){
			e.printStackTrace();
		}
		return rows;
	}

	/**
	 * 更新书籍名称
	 * 
	 * @param context
	 * @param bookName
	 * @param pyName
	 * @param sortKey
	 * @param bookId
	 * @param userId
	 * @return
	 */
	public int updateNames(Context context,String bookName,String pyName,String sortKey,String bookId,
			String userId){
		// Updates only this user's row for the book.
		String whereStr = "bookid=? and userid=?";
		int rows = -1;
		try{
			ContentValues values = new ContentValues();
			// pyname is read back as extraInfoC and orders the sorted lists; updateBook never
			// writes sortLetter, so this is the method that changes it.
			values.put("bookname", bookName);
			values.put("pyname", pyName);
			values.put("sortLetter", sortKey);
			rows = context.getContentResolver().update(BookContract.MYBOOKS_URI, values,
					whereStr, new String[]{bookId, userId});
		}catch (Exception e){
			e.printStackTrace();
		}
		return rows;
	}

	/**
	 * 插入书籍的章节数据
	 * 
	 * @param chapterList
	 */
	public int insertChapters(Context context,String userId,String bookId,List chapterList){
		ContentValues[] valus = null;
		int rst = 0;
		// A null or empty list returns 0 without calling the provider.
		if(chapterList != null && chapterList.size() != 0){
			// Holds one ContentValues per chapter, at the same index as in the list.
			valus = new ContentValues[chapterList.size()];
			for(int i = 0;i < chapterList.size();i++){
				ContentValues values = new ContentValues();
				values.put("bookid", bookId);
				// Each element is cast to ChapterInfo3 outside the try, so an element of another
				// type throws ClassCastException straight to the caller.
				values.put("chapterid",
						((ChapterInfo3) chapterList.get(i)).chapterId);
				values.put("orderid",
						((ChapterInfo3) chapterList.get(i)).order);
				values.put("name",
						((ChapterInfo3) chapterList.get(i)).name);
				values.put("isdown",
						((ChapterInfo3) chapterList.get(i)).isDown);
				values.put("isfree",
						((ChapterInfo3) chapterList.get(i)).isFree);
				values.put("packorder",
						((ChapterInfo3) chapterList.get(i)).packOrder);
				values.put("fee",
						((ChapterInfo3) chapterList.get(i)).fee);
				// bookid and userid come from the arguments, not from the chapter objects;
				// getChapters later matches on both.
				values.put("userid", userId);
				valus[i] = values;
			}

			try{
				// bulkInsert returns the number of rows inserted; if it throws, rst stays 0, so 0
				// covers both empty input and failure.
				rst = context.getContentResolver().bulkInsert(
						BookContract.CHAPTERLIST_URI, valus);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return rst;
	}

	/**
	 * 插入书籍的多个章节数据
	 * 
	 * @param chapterList
	 */
	public int insertChapterArray(Context context,String userId,String bookId,
			ChapterInfo3[] chapterList){
		// Same row layout as insertChapters, taken from an array instead of a list.
		ContentValues[] valus = null;
		// rst 插入的行数
		int rst = 0;
		// Copying the argument to a local variable does not change behaviour.
		ChapterInfo3[] list = chapterList;
		// A null or empty array returns 0 without a provider call; a null element would throw from
		// the loop, which is outside the try.
		if(list != null && list.length != 0){
			valus = new ContentValues[list.length];
			for(int i = 0;i < list.length;i++){
				ContentValues values = new ContentValues();
				values.put("bookid", bookId);
				values.put("chapterid", list[i].chapterId);
				values.put("orderid", list[i].order);
				values.put("name", list[i].name);
				values.put("isdown", list[i].isDown);
				values.put("isfree", list[i].isFree);
				values.put("packorder", list[i].packOrder);
				values.put("fee", list[i].fee);
				values.put("userid", userId);
				valus[i] = values;
			}
			try{
				// Returns the inserted row count, or 0 if bulkInsert throws.
				rst = context.getContentResolver().bulkInsert(
						BookContract.CHAPTERLIST_URI, valus);
			}catch (Exception e){
				e.printStackTrace();
			}
		}

		return rst;
	}

	/**
	 * 插入标签
	 * 
	 * @param bg
	 */
	public Uri insertGroup(Context context,BookGroup bg){
		Uri uri;
		// Copies the group's name, creation date, user and server id into a new tag row.
		ContentValues values = new ContentValues();
		values.put("name", bg.name);
		values.put("cDate", bg.createDate);
		values.put("userId", bg.userId);
		values.put("serverId", bg.serverId);
		try{
			// The provider's Uri for the new row, or null when the insert throws.
			uri = context.getContentResolver().insert(BookContract.TAG_LIST_URI,
					values);
		}catch (Exception e){
			e.printStackTrace();
			uri = null;
		}
		return uri;
	}

	/**
	 * 插入新书籍，返回插入的Uri
	 * 
	 * @param info
	 */
	public Uri insertBook(Context context,String uId,BookListInfo info){
		Uri uri;
		ContentValues values = new ContentValues();
		// Inverse of the readers' mapping: description goes to bookcategory, sourceName to
		// bookcategoryid, state to starlevel, rank to isread, extraInfoC to pyname and extraInfoA
		// to comment. type is not written, so _id is left for the provider to assign.
		values.put("bookid", info.bookId);
		values.put("bookname", info.name);
		values.put("bookauthor", info.author);
		values.put("bookstatus", info.bookStatus);
		values.put("bookcategory", info.description);
		values.put("bookcategoryid", info.sourceName);
		values.put("starlevel", info.state);
		values.put("url", info.url);
		values.put("date", info.date);
		values.put("userid", uId);
		values.put("pyname", info.extraInfoC);
		values.put("sortLetter", info.sortLetter);
		values.put("isread", info.rank);
		values.put("icon", info.icon);
		values.put("sortid", info.sortId);
		values.put("size", info.size);
		values.put("tag", info.tag);
		values.put("comment", info.extraInfoA);
		try{
			// Returns the new row's Uri from the provider, or null if the insert throws.
			uri = context.getContentResolver().insert(BookContract.MYBOOKS_URI,
					values);
		}catch (Exception e){
			e.printStackTrace();
			uri = null;
		}
		return uri;
	}

	/**
	 * 为当前用户新建书籍标签
	 * 
	 * @param name
	 * @param serverId
	 * @return
	 */
	public boolean createGroup(Context context,String name,int serverId,boolean flag){
		BookGroup group = new BookGroup();
		group.name = name;
		// Stores the creation time as decimal milliseconds text, the same form getBookGroups reads
		// back from cDate.
		group.createDate = "" + System.currentTimeMillis();
		// Unlike the other methods here, the user comes from UserPrefs.getUSER() rather than from
		// a parameter.
		group.userId = UserPrefs.getUSER();
		group.serverId = serverId;
		insertGroup(context,group);
		return true;
	}

	/**
	 * 根据bookId,userid更新书籍
	 * 
	 * @param Book
	 * @return 更新条数
	 */
	public int updateBook(Context context,String uId,BookListInfo Book){
		// -1 is returned both for a null Book and when the update throws.
		int rows = -1;
		if(null != Book){
			String whereStr = "bookid=? and userid=?";
			String bookId = Book.bookId;
			try{
				// Writes a subset of columns: size, sortLetter and comment are not included and
				// keep their stored values; updateNames and updateStarAndComment change those.
				ContentValues values = new ContentValues();
				values.put("bookname", Book.name);
				values.put("bookauthor", Book.author);
				values.put("bookstatus", Book.bookStatus);
				values.put("starlevel", Book.state);
				values.put("url", Book.url);
				values.put("date", Book.date);
				values.put("pyname", Book.extraInfoC);
				values.put("isread", Book.rank);
				values.put("bookcategory", Book.description);
				values.put("bookcategoryid", Book.sourceName);
				values.put("icon", Book.icon);
				values.put("sortid", Book.sortId);
				values.put("tag", Book.tag);
				// The where arguments come from Book.bookId and uId, so the row must already exist
				// under that pair; 0 rows means nothing matched, and nothing is inserted.
				rows = context.getContentResolver().update(BookContract.MYBOOKS_URI,
						values, whereStr, new String[]{bookId, uId});
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return rows;
	}

	/**
	 * 根据bookId，更新书籍tag
	 * 
	 * @param tag
	 * @param bookId
	 * @return 更新条数
	 */
	public int updateTag(Context context,String tag,String bookId,String userId){
		int rows = -1;
		// Changes only the book's tag column; the tag table itself is untouched.
		String whereStr = "bookid=? and userid=?";
		try{
			ContentValues values = new ContentValues();
			values.put("tag", tag);
			rows = context.getContentResolver().update(BookContract.MYBOOKS_URI, values,
					whereStr, new String[]{bookId, userId});
		}catch (Exception e){
			e.printStackTrace();
		}
		return rows;
	}

	/**
	 * 根据bookId更新icon
	 * 
	 * @param iconUrl
	 * @param bookId
	 * @return 更新条数
	 */
	public int updateIcon(Context context,String iconUrl,String bookId,String userId){
		int rows = -1;
		// Updates the icon for this user's row of the book only.
		String whereStr = "bookid=? and userid=?";
		try{
			ContentValues values = new ContentValues();
			values.put("icon", iconUrl);
			rows = context.getContentResolver().update(BookContract.MYBOOKS_URI, values,
					whereStr, new String[]{bookId, userId});
		}catch (Exception e){
			e.printStackTrace();
		}
		return rows;
	}

	/**
	 * 根据bookId及用户名查询普通书籍
	 * 
	 * @param bookId
	 * @param userid
	 * @return 书籍信息
	 */
	public BookListInfo getNormalBook(Context context,String bookId,String userid){
		BookListInfo info = null;
		Cursor cursor = null;
		// With the sortid filter, a stored book whose sortid is 2 to 7 gives null here even though
		// getBookByBookId would find it.
		String whereStr = "bookid=? and (sortid = 1 or sortid > 7) and userid=?";
		try{
			cursor = context.getContentResolver().query(BookContract.MYBOOKS_URI,
					null, whereStr, new String[]{bookId, userid}, null);
			// moveToFirst is false for an empty result, leaving info null; when several rows
			// match, only the first is read.
			if(cursor != null && cursor.moveToFirst()){
				info = new BookListInfo();
				info.type = cursor.getInt(cursor.getColumnIndex("_id"));
				info.author = cursor.getString(cursor
						.getColumnIndex("bookauthor"));
				info.description = cursor.getString(cursor
						.getColumnIndex("bookcategory"));
				info.sourceName = cursor.getString(cursor
						.getColumnIndex("bookcategoryid"));
				info.bookId = cursor.getString(cursor
						.getColumnIndex("bookid"));
				info.bookStatus = cursor.getString(cursor
						.getColumnIndex("bookstatus"));
				info.extraInfoA = cursor.getString(cursor
						.getColumnIndex("comment"));
				info.date = cursor.getLong(cursor.getColumnIndex("date"));
				info.icon = cursor.getString(cursor.getColumnIndex("icon"));
				info.rank = cursor.getInt(cursor.getColumnIndex("isread"));
				info.name = cursor.getString(cursor
						.getColumnIndex("bookname"));
				info.extraInfoC = cursor.getString(cursor
						.getColumnIndex("pyname"));
				info.sortLetter = cursor.getString(cursor
						.getColumnIndex("sortLetter"));
				info.size = cursor.getLong(cursor.getColumnIndex("size"));
				info.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
				info.state = cursor.getInt(cursor.getColumnIndex("starlevel"));
				String tag = cursor.getString(cursor
						.getColumnIndex("tag"));
				info.tag = tag;
				info.url = cursor.getString(cursor.getColumnIndex("url"));
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return info;
	}

	/**
	 * 根据oldName及userid更新标签名字
	 * 
	 * @param oldName
	 * @param name
	 * @return 更新条数
	 */
	public int renameGroup(Context context,String oldName,String name,String userId){
		int rows = -1;
		// Renames rows in the tag table only; books whose tag column holds oldName keep that value
		// unless updateTag is called for each one.
		String whereStr = "name=? and userid=?";
		try{
			ContentValues values = new ContentValues();
			values.put("name", name);
			rows = context.getContentResolver().update(BookContract.TAG_LIST_URI,
					values, whereStr, new String[]{oldName, userId});
		}catch (Exception e){
			e.printStackTrace();
		}
		return rows;
	}

	/**
	 * 根据url及用户查询普通书籍
	 * 
	 * @param url
	 * @param userId
	 * @return 书籍信息
	 */
	public BookListInfo getBookByUrl(Context context,String url,String userId){
		BookListInfo info = null;
		Cursor cursor = null;
		// Same sortid filter as getNormalBook, matched on url instead of bookid.
		String whereStr = "url=? and (sortid = 1 or sortid > 7) and userid=?";
		try{
			cursor = context.getContentResolver().query(BookContract.MYBOOKS_URI,
					null, whereStr, new String[]{url, userId}, null);
			if(cursor != null && cursor.moveToFirst()){
				info = new BookListInfo();
				info.type = cursor.getInt(cursor.getColumnIndex("_id"));
				info.author = cursor.getString(cursor
						.getColumnIndex("bookauthor"));
				info.description = cursor.getString(cursor
						.getColumnIndex("bookcategory"));
				info.sourceName = cursor.getString(cursor
						.getColumnIndex("bookcategoryid"));
				info.bookId = cursor.getString(cursor
						.getColumnIndex("bookid"));
				info.bookStatus = cursor.getString(cursor
						.getColumnIndex("bookstatus"));
				info.extraInfoA = cursor.getString(cursor
						.getColumnIndex("comment"));
				info.date = cursor.getLong(cursor.getColumnIndex("date"));
				info.icon = cursor.getString(cursor.getColumnIndex("icon"));
				info.rank = cursor.getInt(cursor.getColumnIndex("isread"));
				info.name = cursor.getString(cursor
						.getColumnIndex("bookname"));
				info.extraInfoC = cursor.getString(cursor
						.getColumnIndex("pyname"));
				info.sortLetter = cursor.getString(cursor
						.getColumnIndex("sortLetter"));
				info.size = cursor.getLong(cursor.getColumnIndex("size"));
				info.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
				info.state = cursor.getInt(cursor.getColumnIndex("starlevel"));
				String tag = cursor.getString(cursor
						.getColumnIndex("tag"));
				info.tag = tag;
				info.url = cursor.getString(cursor.getColumnIndex("url"));
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return info;
	}

	/**
	 * 根据url及用户查询书籍，不限分类
	 * 
	 * @param url
	 * @param userId
	 * @return 书籍信息
	 */
	public BookListInfo getBookByUrlAnyStatus(Context context,String url,String userId){
		BookListInfo info = null;
		Cursor cursor = null;
		// Despite the method's name, only url and userid are matched; there is no sortid or
		// bookstatus filter.
		String whereStr = "url=? and userid=?";
		try{
			cursor = context.getContentResolver().query(BookContract.MYBOOKS_URI,
					null, whereStr, new String[]{url, userId}, null);
			// Only the first matching row is read; an empty result returns null.
			if(cursor != null && cursor.moveToFirst()){
				info = new BookListInfo();
				info.type = cursor.getInt(cursor.getColumnIndex("_id"));
				info.author = cursor.getString(cursor
						.getColumnIndex("bookauthor"));
				info.description = cursor.getString(cursor
						.getColumnIndex("bookcategory"));
				info.sourceName = cursor.getString(cursor
						.getColumnIndex("bookcategoryid"));
				info.bookId = cursor.getString(cursor
						.getColumnIndex("bookid"));
				info.bookStatus = cursor.getString(cursor
						.getColumnIndex("bookstatus"));
				info.extraInfoA = cursor.getString(cursor
						.getColumnIndex("comment"));
				info.date = cursor.getLong(cursor.getColumnIndex("date"));
				info.icon = cursor.getString(cursor.getColumnIndex("icon"));
				info.rank = cursor.getInt(cursor.getColumnIndex("isread"));
				info.name = cursor.getString(cursor
						.getColumnIndex("bookname"));
				info.extraInfoC = cursor.getString(cursor
						.getColumnIndex("pyname"));
				info.sortLetter = cursor.getString(cursor
						.getColumnIndex("sortLetter"));
				info.size = cursor.getLong(cursor.getColumnIndex("size"));
				info.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
				info.state = cursor.getInt(cursor.getColumnIndex("starlevel"));
				String tag = cursor.getString(cursor
						.getColumnIndex("tag"));
				info.tag = tag;
				info.url = cursor.getString(cursor.getColumnIndex("url"));
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return info;
	}

	/**
	 * 根据名字及userid删除标签
	 * 
	 * @param name
	 */
	public void removeGroup(Context context,String name,String userId){
		// Delegates to deleteGroup and drops its row count.
		deleteGroup(context,name,userId);
	}

	/**
	 * 根据bookId更新Date
	 * 
	 * @return
	 */
	public int updateDate(Context context,String date,String bookId,String userId){
		// -1 means the update threw; 0 means no row matched.
		String whereStr = "bookid=? and userid=?";
		int rows = -1;
		try{
			ContentValues values = new ContentValues();
			values.put("date", date);
			rows = context.getContentResolver().update(BookContract.MYBOOKS_URI, values,
					whereStr, new String[]{bookId, userId});
		}catch (Exception e){
			e.printStackTrace();
		}
		return rows;
	}

	/**
	 * 根据bookId更新读取标志位
	 * 
	 * @return
	 */
	public int updateRead(Context context,String read,String bookId,String userId){
		// isread is written as a string, while the readers take it with getInt into rank.
		String whereStr = "bookid=? and userid=?";
		int rows = -1;
		try{
			ContentValues values = new ContentValues();
			values.put("isread", read);
			rows = context.getContentResolver().update(BookContract.MYBOOKS_URI, values,
					whereStr, new String[]{bookId, userId});
		}catch (Exception e){
			e.printStackTrace();
		}
		return rows;
	}

	/**
	 * 根据bookId查询书籍
	 * 
	 * @param bookId
	 * @return
	 */
	public BookListInfo getBookByBookId(Context context,String bookId,String userId){
		// Single-row lookup with no sortid or status filter, used by getBook, getBookStatus,
		// getBookName and isCloudBook.
		BookListInfo info = null;
		Cursor cursor = null;
		String whereStr = "bookid=? and userid=?";
		try{
			cursor = context.getContentResolver().query(BookContract.MYBOOKS_URI,
					null, whereStr, new String[]{bookId, userId}, null);
			// An empty result leaves info null; with duplicate rows only the first is used.
			if(cursor != null && cursor.moveToFirst()){
				info = new BookListInfo();
				info.type = cursor.getInt(cursor.getColumnIndex("_id"));
				info.author = cursor.getString(cursor
						.getColumnIndex("bookauthor"));
				info.description = cursor.getString(cursor
						.getColumnIndex("bookcategory"));
				info.sourceName = cursor.getString(cursor
						.getColumnIndex("bookcategoryid"));
				info.bookId = cursor.getString(cursor
						.getColumnIndex("bookid"));
				info.bookStatus = cursor.getString(cursor
						.getColumnIndex("bookstatus"));
				info.extraInfoA = cursor.getString(cursor
						.getColumnIndex("comment"));
				info.date = cursor.getLong(cursor.getColumnIndex("date"));
				info.icon = cursor.getString(cursor.getColumnIndex("icon"));
				info.rank = cursor.getInt(cursor.getColumnIndex("isread"));
				info.name = cursor.getString(cursor
						.getColumnIndex("bookname"));
				info.extraInfoC = cursor.getString(cursor
						.getColumnIndex("pyname"));
				info.sortLetter = cursor.getString(cursor
						.getColumnIndex("sortLetter"));
				info.size = cursor.getLong(cursor.getColumnIndex("size"));
				info.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
				info.state = cursor.getInt(cursor.getColumnIndex("starlevel"));
				String tag = cursor.getString(cursor
						.getColumnIndex("tag"));
				info.tag = tag;
				info.url = cursor.getString(cursor.getColumnIndex("url"));
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return info;
	}

	/**
	 * 根据标签查询书籍，按拼音排序
	 * 
	 * @param userId
	 * @return
	 */
	public List getBooksByTagSorted(Context context,String userId,String label){
		List bookQueue = null;
		Cursor cursor = null;
		// Matches the tag exactly; getBooksByTag runs the same selection without ordering.
		String whereStr = "userid = ? and tag = ?";
		String orderBy = "pyname";
		try{
			cursor = context.getContentResolver().query(BookContract.MYBOOKS_URI,
					null, whereStr, new String[]{userId, label}, orderBy);
			if(cursor != null){
				bookQueue = new ArrayList();
				while(cursor.moveToNext()){
					BookListInfo info = new BookListInfo();
					info.type = cursor.getInt(cursor.getColumnIndex("_id"));
					info.author = cursor.getString(cursor
							.getColumnIndex("bookauthor"));
					info.description = cursor.getString(cursor
							.getColumnIndex("bookcategory"));
					info.sourceName = cursor.getString(cursor
							.getColumnIndex("bookcategoryid"));
					info.bookId = cursor.getString(cursor
							.getColumnIndex("bookid"));
					info.bookStatus = cursor.getString(cursor
							.getColumnIndex("bookstatus"));
					info.extraInfoA = cursor.getString(cursor
							.getColumnIndex("comment"));
					info.date = cursor.getLong(cursor.getColumnIndex("date"));
					info.icon = cursor.getString(cursor.getColumnIndex("icon"));
					info.rank = cursor.getInt(cursor.getColumnIndex("isread"));
					info.name = cursor.getString(cursor
							.getColumnIndex("bookname"));
					info.extraInfoC = cursor.getString(cursor
							.getColumnIndex("pyname"));
					info.sortLetter = cursor.getString(cursor
							.getColumnIndex("sortLetter"));
					info.size = cursor.getLong(cursor.getColumnIndex("size"));
					info.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
					info.state = cursor.getInt(cursor.getColumnIndex("starlevel"));
					String tag = cursor.getString(cursor
							.getColumnIndex("tag"));
					info.tag = tag;
					info.url = cursor.getString(cursor.getColumnIndex("url"));
					bookQueue.add(info);
				}
				// Returns the list ordered by pyname.
				return bookQueue;
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return bookQueue;
	}

	/**
	 * 删除书籍
	 * 
	 * @param bookId
	 * @return 删除书籍的行数
	 */
	public int deleteBook(Context context,String bookId,String userId){
		// Removes only the shelf row; chapter rows at CHAPTERLIST_URI stay until deleteChapters is
		// called with the same ids.
		int rows = -1;
		String whereStr = "bookid=? and userid=?";
		try{
			rows = context.getContentResolver().delete(BookContract.MYBOOKS_URI, whereStr,
					new String[]{bookId, userId});
		}catch (Exception e){
			e.printStackTrace();
		}
		return rows;
	}

	/**
	 * 更新章节下载状态
	 * 
	 * @return
	 */
	public int updateChapterDown(Context context,String down,String chapterId,String userId){
		// Matches on chapterid and userid but not bookid, so a chapter id shared by two of the
		// user's books is updated in both.
		String whereStr = "chapterid=? and userid =?";
		int rows = -1;
		try{
			ContentValues values = new ContentValues();
			values.put("isdown", down);
			rows = context.getContentResolver().update(BookContract.CHAPTERLIST_URI,
					values, whereStr, new String[]{chapterId, userId});
		}catch (Exception e){
			e.printStackTrace();
		}
		return rows;
	}

	/**
	 * 根据oldName及userid更新标签名字
	 * 
	 * @param oldName
	 * @param name
	 * @return 更新条数
	 */
	public int updateGroupName(Context context,String oldName,String name,String userId){
		// Same as renameGroup, including its -1 on failure.
		return renameGroup(context,oldName,name,userId);
	}

	/**
	 * 根据标签查询书籍
	 * 
	 * @param userId
	 * @return
	 */
	public List getBooksByTag(Context context,String userId,String label){
		List bookQueue = null;
		Cursor cursor = null;
		// Same selection as getBooksByTagSorted, with no order, so row order is up to the
		// provider.
		String whereStr = "userid = ? and tag = ?";
		try{
			cursor = context.getContentResolver().query(BookContract.MYBOOKS_URI,
					null, whereStr, new String[]{userId, label}, null);
			if(cursor != null){
				bookQueue = new ArrayList();
				while(cursor.moveToNext()){
					BookListInfo info = new BookListInfo();
					// Same column-to-field mapping as getBooksByUser.
					info.type = cursor.getInt(cursor.getColumnIndex("_id"));
					info.author = cursor.getString(cursor
							.getColumnIndex("bookauthor"));
					info.description = cursor.getString(cursor
							.getColumnIndex("bookcategory"));
					info.sourceName = cursor.getString(cursor
							.getColumnIndex("bookcategoryid"));
					info.bookId = cursor.getString(cursor
							.getColumnIndex("bookid"));
					info.bookStatus = cursor.getString(cursor
							.getColumnIndex("bookstatus"));
					info.extraInfoA = cursor.getString(cursor
							.getColumnIndex("comment"));
					info.date = cursor.getLong(cursor.getColumnIndex("date"));
					info.icon = cursor.getString(cursor.getColumnIndex("icon"));
					info.rank = cursor.getInt(cursor.getColumnIndex("isread"));
					info.name = cursor.getString(cursor
							.getColumnIndex("bookname"));
					info.extraInfoC = cursor.getString(cursor
							.getColumnIndex("pyname"));
					info.sortLetter = cursor.getString(cursor
							.getColumnIndex("sortLetter"));
					info.size = cursor.getLong(cursor.getColumnIndex("size"));
					info.sortId = cursor.getInt(cursor.getColumnIndex("sortid"));
					info.state = cursor.getInt(cursor.getColumnIndex("starlevel"));
					String tag = cursor.getString(cursor
							.getColumnIndex("tag"));
					info.tag = tag;
					info.url = cursor.getString(cursor.getColumnIndex("url"));
					bookQueue.add(info);
				}

				return bookQueue;
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		// Null when no cursor came back or the query threw before the list existed.
		return bookQueue;
	}

	/**
	 * 删除标签
	 * 
	 * @param name
	 * @param userId
	 * @return 删除条数
	 */
	public int deleteGroup(Context context,String name,String userId){
		int rows = -1;
		// Deletes tag rows only; books' tag column is not cleared.
		String whereStr = "name=? and userid=?";
		try{
			rows = context.getContentResolver().delete(BookContract.TAG_LIST_URI,
					whereStr, new String[]{name, userId});
		}catch (Exception e){
			e.printStackTrace();
		}
		return rows;
	}

	/**
	 * 根据书籍Id查询书籍的所有章节
	 * 
	 * @param bookId
	 * @return
	 */
	public List getChapters(Context context,String bookId,String userId){
		// Created before the query, so a null cursor or an exception gives an empty list rather
		// than null.
		List chapters = new ArrayList();
		String whereStr = "bookid=? and userid=?";
		// Orders by orderid, the column that insertChapters fills from ChapterInfo3.order, so
		// chapters come back in reading order.
		String orderBy = "orderid";
		Cursor cursor = null;
		try{
			cursor = context.getContentResolver().query(
					BookContract.CHAPTERLIST_URI, null, whereStr,
					new String[]{bookId, userId}, orderBy);
			if(cursor != null){
				while(cursor.moveToNext()){
					ChapterInfo3 chapterInfo = new ChapterInfo3();
					chapterInfo.bookId = cursor.getString(cursor
							.getColumnIndex("bookid"));
					chapterInfo.chapterId = cursor.getString(cursor
							.getColumnIndex("chapterid"));
					chapterInfo.name = cursor.getString(cursor
							.getColumnIndex("name"));
					chapterInfo.order = cursor.getInt(cursor
							.getColumnIndex("orderid"));
					chapterInfo.isDown = cursor.getInt(cursor
							.getColumnIndex("isdown"));
					chapterInfo.isFree = cursor.getInt(cursor
							.getColumnIndex("isfree"));
					chapterInfo.packOrder = cursor.getInt(cursor
							.getColumnIndex("packorder"));
					// fee is read as a float.
					chapterInfo.fee = cursor.getFloat(cursor
							.getColumnIndex("fee"));
					chapters.add(chapterInfo);
				}
				return chapters;
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
		return chapters;
	}

	/**
	 * 删除书籍的所有章节
	 * 
	 * @param bookId
	 * @return
	 */
	public int deleteChapters(Context context,String bookId,String userId){
		int rows = -1;
		String whereStr = "bookid=? and userid=?";
		try{
			// Deletes every chapter row of the book for this user; returns -1 if the delete
			// throws.
			rows = context.getContentResolver().delete(BookContract.CHAPTERLIST_URI,
					whereStr, new String[]{bookId, userId});
		}catch (Exception e){
			e.printStackTrace();
		}

		return rows;
	}

	/**
	 * 根据书籍id查询书籍是否是云书籍
	 * 
	 * @return
	 */
	public boolean isCloudBook(Context context,String bookId,String userId){
		boolean isCloudBook = false;
		// A null or empty id returns false without a query.
		if(bookId != null && !bookId.equals("")){
			BookListInfo info = getBookByBookId(context,bookId,userId);
			// A book with no matching row is not treated as cloud.
			if(info != null){
				String bookStatus = info.bookStatus;
				// 本机、导入书籍及资源字符串所示状态不算云书籍
				if(!"\u672c\u673a".equals(bookStatus)
						&& !"import".equals(bookStatus)
						&& !context.getResources()
								.getString(R.string.str_common_disk).equals(bookStatus)){
					// Any other status counts as cloud, including a null bookstatus: each equals
					// call with null gives false, so all three negated tests pass.
					isCloudBook = true;
				}
			}
		}
		return isCloudBook;
	}
}
