/*
 * Keeps reading records, bookmarks and notes for each book as rows of one table, reached through
 * the app's ContentResolver at the web bookmark URI. The queries tell row kinds apart by _type: 0
 * for reading records, 1 for bookmarks and 2 for notes. addNote writes one row per call, and for
 * notes it also copies the images referenced in the excerpt next to the reader data. The query
 * methods return cursors already moved to their first row, which the caller must close. The delete
 * methods report true only when at least one row was removed.
 */
package cn.velvinor.provider.book;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.provider.reading.BookDetail;
import cn.velvinor.provider.reading.ReadingNote;
import cn.velvinor.provider.subscriptionwebreader.SubscriptionWebReaderContract;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.reader.NoteType;
import cn.velvinor.webreader.reader.ReaderView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoteManager3 {
	/**
	 * Created when the class loads, so getInstance needs no check or lock.
	 */
	private static NoteManager3 mNoteManager = new NoteManager3();
	private NoteManager3() {
		
	}
	/**
	 * These four private wrappers all target the same URI, and every public method reaches the
	 * table only through them.
	 */
	private Cursor query(String selection, String[] selectionArgs,
			String sortOrder) {
		return ReadingJoyApp.app.getContentResolver().query(SubscriptionWebReaderContract.webBookmarkUri, null,
				selection, selectionArgs, sortOrder);
	}

	private Uri insert(ContentValues values) {
		return ReadingJoyApp.app.getContentResolver().insert(SubscriptionWebReaderContract.webBookmarkUri,
				values);
	}

	private int delete(String where, String[] whereArgs) {
		return ReadingJoyApp.app.getContentResolver().delete(SubscriptionWebReaderContract.webBookmarkUri,
				where, whereArgs);
	}

	private int update(ContentValues values, String where, String[] whereArgs) {
		return ReadingJoyApp.app.getContentResolver().update(SubscriptionWebReaderContract.webBookmarkUri,
				values, where, whereArgs);
	}
	public static NoteManager3 getInstance(){
		return mNoteManager;
	}
	/**
	 * Returns -1 for a null note, and otherwise the id parsed from the URI of the inserted row. It
	 * also sets note.type as a side effect. Common columns are always written. AUTO first deletes
	 * the book's _type 0 rows and cuts the label to 20 characters, BOOKMARK cuts it to 40, and
	 * NOTE adds the note columns, inserts the row and copies the images. For example, a
	 * 25-character AUTO label keeps only its first 20 characters.
	 */
	public synchronized long addNote(NoteItem note, NoteType type) {
		if (note == null) {
			return -1;
		}
		ContentValues values = new ContentValues();
		note.type = type;
		values.put("book_id", note.getBookId());
		values.put("book_name", note.getBookName());
		values.put("chapter_id", note.getChapterId());
		values.put("chapter_name", note.getChapterName());
		values.put("_type", note.type.getValue());
		// The percent is stored as text, for example 0.5f becomes "0.5". Bookmark lookups and
		// deletes compare _percent against String.valueOf of the same float, so both sides must
		// use this form.
		values.put("_percent", String.valueOf(note.getPercent()));
		values.put("pointcloudend", note.pointCloudEnd);
		values.put("pointcloud", note.pointCloud);
		values.put("selectstartpos", note.selectStartPos);
		values.put("selectendpos", note.selectEndPos);
		values.put("length", note.length);

		// The time is written back onto the note itself, so the caller sees the value that was
		// stored.
		if (note.createTime == null || note.createTime.equals("")) {
			note.createTime = CloudUtils.formatTime(System.currentTimeMillis());
		}
		values.put("localcreatetime", note.createTime);

		if (type == NoteType.AUTO) {
			// clears the earlier auto records of this book
			hasBookRecord(note);
			if (note.getLabel() != null && note.getLabel().length()>20) {
				note.setLabel(note.getLabel().substring(0, 20));
			}
		} else if (type == NoteType.BOOKMARK) {
			if (note.getLabel() != null && note.getLabel().length()>40) {
				note.setLabel(note.getLabel().substring(0, 40));
			}
		} else if (type == NoteType.NOTE) {
			// chapterIndex goes into _note_start, chapterTotal into _note_end and bookKey into
			// _note_color. readNoteRecord and clearNotesOfBook read these columns back in the same
			// mapping.
			values.put(
					"_note_type", "highlight");
			values.put("_note_start", note.chapterIndex);
			values.put("_note_end", note.chapterTotal);
			values.put("_note_operateid", note.operateId);
			values.put("_note_color", note.bookKey);
			values.put("_note", note.note);
			values.put("_lable", note.getLabel());

			// Uses the excerpt when present and the label otherwise, so at least one of them must
			// be non-null. The image prefix is rewritten to the book id, for example
			// src="../Images/a.png" in book "123" becomes src="123/a.png".
			String richKeyword = (note.excerpt != null ? note.excerpt : note
					.getLabel()).replaceAll("../Images/", note.getBookId()
					+ "/");
			values.put("_rich_keyword", richKeyword);

			Uri uri = insert(values);
			// Images are copied only after the row has been inserted, and only for NOTE rows.
			saveNoteImages(note);
			return ContentUris.parseId(uri);
		}
		values.put("_lable", note.getLabel());
		return ContentUris.parseId(insert(values));
	}

	/**
	 * Only the excerpt is scanned. Each image source found becomes a BookDetail carrying the book
	 * id, the operate id, the file name and the full source, which saveNoteImage then copies.
	 */
	private void saveNoteImages(NoteItem note) {
		String content = note.excerpt;
		if (TextUtils.isEmpty(content)) {
			return;
		}
		List<String> urls = extractImageSources(content);
		for (String url : urls) {
			saveNoteImage(new BookDetail(note.getBookId(), note.operateId, "",
					getImageName(url), url, ""));
		}
	}


	/**
	 * For example, bookId "123" and imgName "a.png" give readerModuleDir + "123/a.png".
	 */
	private String getImageSavePath(String bookId, String imgName) {
		return BookManager.readerModuleDir + bookId + "/" + imgName;
	}

	// copies a note image out of the book's epub image folder
	private void saveNoteImage(BookDetail detail) {		
		// The source is the file with the same name in the book's OEBPS/Images folder. An
		// IOException is printed and the copy is skipped, and the input stream is closed in
		// finally either way.
		String savePath = getImageSavePath(detail.getId(), detail.getCover());

		String uri = getEpubImagePath(detail.getId(), detail.getAuthor());
		FileInputStream in = null;
		try {
			in = new FileInputStream(uri);
			FileUtils.copyStream(in, savePath, false);

		} catch (IOException ex) {
			System.out.println(ex.toString());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private String getEpubImagePath(String mBookId, String author){		
		// The book directory is resolved by ReaderView against the member epub directory before
		// the fixed OEBPS/Images/ part is added.
		return ReaderView.resolvePath(mBookId, BookManager.getMemberEpubDir()) + "OEBPS/Images/" + getImageName(author);
	}
	
	/**
	 * Trims the input and keeps the text after the last '/'. For example "../Images/a.png" gives
	 * "a.png". With no slash, lastIndexOf gives -1, so the whole trimmed string is returned.
	 */
	private String getImageName(String rootPath) {
		String url = rootPath.trim();
		int pos = url.lastIndexOf('/');
		String imgName = url.substring(pos + 1);
		return imgName;
	}

	/**
	 * The main pattern finds img tags, ignoring case. The inner pattern takes the text after src=,
	 * skipping an optional opening quote, up to a quote, '>' or whitespace. For example, <img
	 * src="../Images/a.png"/> yields ../Images/a.png. The inner scan runs over the accumulated
	 * result string built from every tag matched so far.
	 */
	private List extractImageSources(String content) {
		List<String> list = new ArrayList();
		String result = "";
		Pattern patMain = Pattern.compile("<img.*src=(.*?)[^>]*?>",
				Pattern.CASE_INSENSITIVE);
		Matcher mat = patMain.matcher(content);
		Pattern patAux = null;
		Matcher matAux = null;
		while (mat.find()) {
			result = result + "," + mat.group();
			patAux = Pattern.compile("src=\"?(.*?)(\"|>|\\s+)");
			matAux = patAux.matcher(result);
			while (matAux.find()) {
				list.add(matAux.group(1));
			}
		}
		return list;
	}

	/**
	 * Reads the row the cursor is on and never moves the cursor, so the caller positions it. The
	 * type is taken from the argument rather than from the _type column. _percent is read back as
	 * a float from its stored text.
	 */
	public ReadingNote readNoteRecord(Cursor cur, NoteType type) {
		String bookid = cur.getString(cur.getColumnIndex("book_id"));
		String bookname = cur.getString(cur.getColumnIndex("book_name"));
		String chapterid = cur.getString(cur.getColumnIndex("chapter_id"));
		String chaptername = cur.getString(cur.getColumnIndex("chapter_name"));
		String lable = cur.getString(cur.getColumnIndex("_lable"));
		String note = cur.getString(cur.getColumnIndex("_note"));
		String type_detail = cur.getString(cur.getColumnIndex("_note_type"));
		String operateid = cur.getString(cur.getColumnIndex("_note_operateid"));
		String color = cur.getString(cur.getColumnIndex("_note_color"));
		int noteStartPid = cur.getInt(cur.getColumnIndex("_note_start"));
		int noteEndPid = cur.getInt(cur.getColumnIndex("_note_end"));
		String localcreatetime = cur.getString(cur.getColumnIndex("localcreatetime"));
		float percent = cur.getFloat(cur.getColumnIndex("_percent"));

		long pointcloudend = cur.getLong(cur.getColumnIndex("pointcloudend"));
		long pointcloud = cur.getLong(cur.getColumnIndex("pointcloud"));
		long selectstartpos = cur.getLong(cur.getColumnIndex("selectstartpos"));
		long selectendpos = cur.getLong(cur.getColumnIndex("selectendpos"));
		long length = cur.getLong(cur.getColumnIndex("length"));
		
		String richKeyword = cur.getString(cur.getColumnIndex(
				"_rich_keyword"));
		String onlineRichKeyword = cur.getString(cur
				.getColumnIndex(
						"_rich_keyword_online"));
		return new ReadingNote(bookid, bookname, chapterid, chaptername, type,
				lable, note, type_detail, operateid, color, noteStartPid,
				noteEndPid, localcreatetime, percent, pointcloudend,
				pointcloud, selectstartpos, selectendpos, length,
				richKeyword, onlineRichKeyword);
	}

	/**
	 * Deletes only bookmark rows (_type 1) that match the note's book, chapter and percent text.
	 * It returns false for a null note or when no row matched.
	 */
	public boolean deleteNote(NoteItem note, boolean confrim) {
		if(note != null)
			return deleteBookmark(note.getBookId(), note.getChapterId(), String.valueOf(note.getPercent()));
		return false;
	}


	/**
	 * Like the other query helpers, it returns a cursor on its first row, or one positioned before
	 * any row when nothing matched; the caller must close it.
	 */
	public Cursor queryNotesByChapter(String bookId, String chapterId) {
		String where = "book_id=? AND chapter_id=? AND _type=2";
		String[] whereArgs = new String[] { bookId, chapterId };
		Cursor cur = query(where, whereArgs, null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	/**
	 * A null or empty operateId returns false without touching the table. Otherwise it updates
	 * every row with that operate id, whatever its _type, and returns true when any row changed.
	 */
	public boolean updateNoteText(String operateId, String text) {
		boolean res = false;
		if (operateId != null && !operateId.equals("")) {
			ContentValues values = new ContentValues();
			values.put("_note", text);
			String where = "_note_operateid=?";
			String[] whereArgs = new String[] { operateId };
			res = update(values, where, whereArgs) == 0 ? false : true;
		}
		return res;
	}

	/**
	 * Removes only note rows (_type 2) with the given operate id.
	 */
	public boolean deleteNoteByOperateId(String operateId) {
		String where = " _note_operateid=? AND _type=2";
		String[] whereArgs = new String[] { operateId };

		return delete(where, whereArgs) == 0 ? false : true;
	}

	public Cursor queryNotesByBook(String bookId) {
		String where = " book_id=? AND _type=2";
		String[] whereArgs = new String[] { bookId };
		Cursor cur = query(where, whereArgs, null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	public Cursor queryNotesByLabel(String label) {
		String where = " _lable=? AND _type=2";
		String[] whereArgs = new String[] { label };
		Cursor cur = query(where, whereArgs, null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	public Cursor queryNoteByOperateId(String operId) {
		String where = "_note_operateid=? AND _type=2";
		String[] whereArgs = new String[] { operId };
		Cursor cur = query(where, whereArgs, null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	public Cursor queryBookmarksByBook(String bookId) {
		String where = "book_id=? AND _type=1";
		String[] whereArgs = new String[] { bookId };
		Cursor cur = query(where, whereArgs, null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	public boolean deleteBookmarksByBook(String bookId) {
		String where = "book_id=? AND _type=1";
		String[] whereArgs = new String[] { bookId };

		return delete(where, whereArgs) == 0 ? false : true;

	}

	/**
	 * Reading records are the _type 0 rows, the same ones addNote clears before writing an AUTO
	 * record.
	 */
	public Cursor queryBookRecordsByBook(String bookId) {
		String where = "book_id=? AND _type=0";
		String[] whereArgs = new String[] { bookId };
		Cursor cur = query(where, whereArgs, null);

		if (cur != null) {
			cur.moveToFirst();
		}

		return cur;
	}

	public boolean deleteBookRecordsByBook(String bookId) {
		String where = "book_id=? AND _type=0";
		String[] whereArgs = new String[] { bookId };

		return delete(where, whereArgs) == 0 ? false : true;
	}

	/**
	 * Matches on book_id alone, so rows of every _type for the book are removed.
	 */
	public boolean deleteAllByBook(String bookId) {
		String where = "book_id=?";
		String[] whereArgs = new String[] { bookId };

		return delete(where, whereArgs) == 0 ? false : true;
	}


	/**
	 * Deletes every _type 0 row of the note's book and returns true when at least one was removed.
	 * addNote calls it before inserting an AUTO record.
	 */
	public boolean hasBookRecord(NoteItem note) {
		if(note != null)
			return deleteBookRecordsByBook(note.getBookId());
		return false;
	}
	public boolean removeNote(String oprateId) {
		return deleteNoteByOperateId(oprateId);
	}

	/**
	 * A null or empty id returns false at once. Otherwise it walks the book's note rows and then
	 * deletes all _type 2 rows of the book, returning true when any were removed.
	 */
	public boolean clearNotesOfBook(String bookId) {
		boolean bRet = false;

		if (bookId == null || bookId.equals("")) {
			return bRet;
		} else {
			Cursor cursor = null;
			try {
				cursor = queryNotesByBook(bookId);
				if (cursor != null) {
					// With no note rows, the first read on the empty cursor throws. The catch
					// prints it and the delete below still runs.
					do {
						NoteItem note = new NoteItem();
						note.setBookId(cursor.getString(cursor
								.getColumnIndex("book_id")));
						note.setBookName(cursor.getString(cursor
										.getColumnIndex("book_name")));
						note.setChapterId(cursor.getString(cursor
										.getColumnIndex("chapter_id")));
						note.setChapterName(cursor.getString(cursor
										.getColumnIndex("chapter_name")));
						
						note.setLabel(cursor.getString(cursor
								.getColumnIndex("_lable")));
						note.setPercent(cursor.getFloat(cursor
								.getColumnIndex("_percent")));
						note.createTime = cursor.getString(cursor
										.getColumnIndex("localcreatetime"));
						note.note = cursor.getString(cursor.getColumnIndex("_note"));
						note.highlightStyle = cursor.getString(cursor
								.getColumnIndex("_note_type"));

						note.chapterIndex = cursor.getInt(cursor
								.getColumnIndex("_note_start"));
						note.chapterTotal = cursor.getInt(cursor
								.getColumnIndex("_note_end"));

						note.operateId = cursor.getString(cursor
								.getColumnIndex("_note_operateid"));
						note.bookKey = cursor.getString(cursor
								.getColumnIndex("_note_color"));

					} while (cursor.moveToNext());
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			bRet = delete("book_id=? AND _type=2", new String[] { bookId }) == 0 ? false : true;
		}

		return bRet;
	}

	/**
	 * Follows the same steps as clearNotesOfBook, but for _type 1 rows, and the final delete goes
	 * through deleteBookmarksByBook.
	 */
	public boolean clearBookmarksOfBook(String bookId) {
		boolean bRet = false;

		if (bookId == null || bookId.equals("")) {
			return bRet;
		} else {
			Cursor cursor = null;
			try {
				cursor = queryBookmarksByBook(bookId);
				if (cursor != null) {
					do {
						NoteItem note = new NoteItem();
						note.setBookId(cursor.getString(cursor
								.getColumnIndex("book_id")));
						note.setBookName(cursor.getString(cursor
										.getColumnIndex("book_name")));
						note.setChapterId(cursor.getString(cursor
										.getColumnIndex("chapter_id")));
						note.setChapterName(cursor.getString(cursor
										.getColumnIndex("chapter_name")));

						note.setLabel(cursor.getString(cursor
								.getColumnIndex("_lable")));
						note.setPercent(cursor.getFloat(cursor
								.getColumnIndex("_percent")));
						note.createTime = cursor.getString(cursor
										.getColumnIndex("localcreatetime"));

					} while (cursor.moveToNext());
					cursor.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
			bRet = deleteBookmarksByBook(bookId);
		}

		return bRet;
	}



	/**
	 * The percent argument must be the String.valueOf form of the float, for example "0.5", to
	 * match the stored text.
	 */
	public Cursor queryBookmarkByChapter(String bookId, String chapterId,
			String percent) {
		String where = "book_id=? AND chapter_id=? AND _percent=? AND _type=1";
		String[] whereArgs = new String[] { bookId, chapterId, percent };
		Cursor cur = query(where, whereArgs, null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}

	public boolean deleteBookmark(String bookId, String chapterId, String percent) {
		String where = "book_id=? AND chapter_id=? AND _percent=? AND _type=1";
		String[] whereArgs = new String[] { bookId, chapterId, percent };		
		
		return delete(where, whereArgs) == 0 ? false : true;
	}

	public Cursor queryAllNotes() {
		String where = "_type=2";
		Cursor cur = query(where, null, null);
		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}



	/**
	 * An empty or null id returns false. Otherwise all rows of the book, of every type, are
	 * removed, under the same lock as addNote.
	 */
	public synchronized boolean deleteBook(String bookId) {
		if (bookId == null || bookId.equals("")) {
			return false;
		}
		return deleteAllByBook(bookId);
	}


	/**
	 * First looks for a note row with the note's operate id, passed through String.valueOf, so a
	 * null id searches for the text "null". If none is found, it falls back to the book, chapter
	 * and label. It returns true on the first lookup that finds a row, and false for a null note
	 * or when no row is found.
	 */
	public boolean isNoteExists(NoteItem note) {
		boolean bRet = false;

		if (note == null) {
			return bRet;
		}

		Cursor cursor = null;

		try {
			cursor = queryNoteByOperateId(String.valueOf(note.operateId));
			if (cursor != null && cursor.getCount() > 0) {
				bRet = true;
				return bRet;
			}

			cursor = queryNoteByChapterLabel(note.getBookId(),
					note.getChapterId(), note.getLabel());
			if (cursor != null && cursor.getCount() > 0) {
				bRet = true;
				return bRet;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return bRet;
	}

	public boolean removeNoteByItem(NoteItem note) {
		boolean bRet = false;

		if (note == null) {
			return bRet;
		}

		// String.valueOf is applied to the id here as well, so a null operate id matches rows
		// whose id is the text "null".
		bRet = deleteNoteByOperateId(String.valueOf(note.operateId));

		return bRet;
	}

	/**
	 * Matches the note's book, chapter and the String.valueOf text of its percent against _type 1
	 * rows. It returns false for a null note or when no row is found.
	 */
	public boolean hasBookmarkRecord(NoteItem note) {
		boolean bRet = false;

		if (note == null) {
			return bRet;
		}

		Cursor cursor = null;
		try {
			cursor = queryBookmarkByChapter(
					note.getBookId(), note.getChapterId(), String.valueOf(note.getPercent()));
			if (cursor != null && cursor.getCount() > 0) {
				bRet = true;
				return bRet;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return bRet;
	}

	/**
	 * Matches note rows (_type 2) on book, chapter and exact label text.
	 */
	public Cursor queryNoteByChapterLabel(String bookId, String chaperId,
			String lable) {
		String where = "book_id=? AND chapter_id=? AND _lable=? AND _type=2";
		String[] whereArgs = new String[] { bookId, chaperId, lable };

		Cursor cur = query(where, whereArgs, null);

		if (cur != null) {
			cur.moveToFirst();
		}
		return cur;
	}
	
}
