/*
 * Keeps reading annotations as rows of one content-provider table, reached through the app's
 * ContentResolver at a single bookmark URI, and mirrors most changes into NoteManager3. Rows with
 * type 1 or 2 are underline and highlight selection notes, while types 100 to 102 are
 * bookmark-style marks. Every public method goes through the private queryNotes, insertRow,
 * updateNotes and deleteNotes helpers. saveSelectionNote merges a new selection with nearby notes
 * of the same style, deletes them, inserts one combined row and reads its id back as the newest
 * row. Deletes and remark edits rebuild a CloudNoteInfo from the stored row with readNote and hand
 * it to queueSync.
 */
package cn.velvinor.provider.book;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudNoteInfo;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.provider.subscriptionnote105.SubscriptionNote105Uris;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.reader.NoteType;

import com.velvinor.readeriyd.Annotation;
import com.velvinor.readeriyd.BookView;
import com.velvinor.readeriyd.pagination.BookStream;
import com.velvinor.readeriyd.pagination.ChapterInfo2;
import com.velvinor.readeriyd.support.ChapterFinder;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class NoteManager2 {
	private NoteManager2() {

	}

	private static NoteManager2 instance;

	/**
	 * Creates the shared instance on the first call and returns that same object afterwards.
	 */
	public static NoteManager2 getInstance() {
		if (instance == null) {
			instance = new NoteManager2();
		}
		return instance;
	}

	/**
	 * Turns any exception from insertNote into -1. Otherwise it passes on insertNote's 0 for a
	 * duplicate or 1 for an insert.
	 */
	public int addNote(Annotation ann, boolean appendToNoteManager3, boolean autoNote) {
		try {
			int noteID = insertNote(ann, appendToNoteManager3, autoNote);
			return noteID;
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	public int insertNote(Annotation ann,boolean appendToNoteManager3,boolean autoNote) {
		String bookID=ann.namespace;
		// A non-null label overrides the namespace as the book key, as it does in queryNotesByType
		// and removeNote.
		if (ann.label!=null) bookID=ann.label;
		// Every earlier type-102 row of the book is removed first, so the new one replaces them.
		if (ann.type==102) deleteNotes(
				"bookid=? AND type=?",
				new String[] { bookID, String.valueOf(ann.type) });

		Cursor c = null;
		try {
			// Looks for a duplicate under the same key the row is stored with.
			c = queryNotes(
					"bookid=? AND chapteridcloud=? AND pointcloud=? AND type=100",
					new String[] { String.valueOf(bookID),
							ann.anchor+"",
							String.valueOf(ann.position) }, null);
			// A type-100 row at the same anchor and position blocks every type except 102. A 102
			// annotation falls through and is inserted anyway.
			if (c != null && c.moveToNext()) {
				if (ann.type!=102)
				return 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		ContentValues values = new ContentValues();
		values.put("chaptername", ann.chapterTitle);
		values.put("desc", ann.desc + "");
		values.put("type", ann.type);
		values.put("chapterid", ann.chapterIndex + "");
		values.put("bookid", bookID);
		// Anchor and position go into chapteridcloud and pointcloud, the same columns removeNote
		// matches when the anchor is set.
		values.put("chapteridcloud", ann.anchor);
		values.put("pointcloud", ann.position);
		values.put("selectstartpos", ann.startOffset);
		// The length column takes ann.timestamp and the creation time is formatted from
		// ann.length. The NoteItem below gets the same pairing.
		values.put("length", ann.timestamp);

		values.put("localcreatetime", CloudUtils.formatTime(ann.length));
		// The returned Uri is not read, so the method reports 1 whatever the insert produced.
		insertRow(values);

		if (appendToNoteManager3) {
			NoteItem item = new NoteItem();
			
			// A non-null directory name from extractDirName becomes the NoteItem's book id.
			// Otherwise the raw book key is used.
			String dirName = CloudUtils.extractDirName(bookID);
			if (dirName == null) {
				item.setBookId(bookID);
			} else {
				item.setBookId(CloudUtils.extractDirName(bookID));
			}
			item.setChapterId(ann.anchor);
			item.setChapterName(ann.chapterTitle);
			item.selectStartPos = ann.startOffset;
			item.length = ann.timestamp;
			item.pointCloud = ann.position;
			item.excerpt = ann.desc;
			item.createTime = CloudUtils.formatTime(ann.length);
			// Type 102 is mirrored to NoteManager3 as AUTO. Any other type goes in as BOOKMARK
			// with percent -1.
			if (ann.type==102) {
				NoteManager3.getInstance().addNote(item, NoteType.AUTO);
			}else {
				item.setPercent(-1.0F);
				NoteManager3.getInstance().addNote(item, NoteType.BOOKMARK);
			}
			
		}
		return 1;
	}
	/**
	 * Returns {id, start, end, text}. With checkExistingSelection false, a stored note that wholly
	 * contains the selection is returned as it is, with no insert. Otherwise touching notes are
	 * removed and merged into one new row. Returns null when notes are disabled, when no chapter
	 * matches, or when checking cuts no note short.
	 */
	public String[] saveSelectionNote(BookStream in, String encoding,
			String chapterTitle, String selectStr, String bookID,
			long startOffset, long endOffset, int markType, long timestamp,
			int anchor, String bookTitle, List chapterList,boolean checkExistingSelection) {
		// Books for which BookView.isBijiPath is true never get selection notes.
		if (BookView.isBijiPath(bookID)) {
			return null;
		} else {
			// These hold the range of the last row the loop read. Afterwards they are compared
			// with the final range to decide whether the text must be read again.
			long oldSelectStart = 0;
			long oldSelectEnd = 0;
			// Remarks of every merged note are joined in cursor order and become the new row's
			// remark.
			StringBuilder remarkTemp = new StringBuilder();
			Cursor c = null;
			// Set only in checking mode, when the selection starts strictly inside a note and so
			// cuts it short.
			boolean canOverlap = false;
			try {
				// Only notes with the same book, the same chapter anchor and the same markType are
				// candidates for merging.
				c = queryNotes("bookid=? AND chapterid=?  AND type=?",
						new String[] { bookID, String.valueOf(anchor),
								String.valueOf(markType) }, null);
				while (c != null && c.moveToNext()) {
					int column;
					oldSelectStart = c.getLong(c.getColumnIndex("selectstartpos"));
					oldSelectEnd = c.getLong(c.getColumnIndex("selectendpos"));
					boolean fullContain = startOffset>=oldSelectStart&&endOffset<=oldSelectEnd;
					if (fullContain) {
						if (!checkExistingSelection) {
							column = c.getColumnIndex("id");
							int temp = c.getInt(column);
							String selectedText = c
									.getString(c.getColumnIndex("desc"));
							c.close();
							return new String[] { ("" + temp) + "",
									"" + oldSelectStart, "" + oldSelectEnd,
									selectedText };
						}
						// A selection wholly inside a note passes on only if it starts after the
						// note's start and ends exactly at its end. With note 100..200, selection
						// 150..200 goes on, while 150..180 is skipped and leaves the note
						// untouched.
						if (startOffset<=oldSelectStart||startOffset>oldSelectEnd||endOffset!=oldSelectEnd) continue;
					}
					// When checking, a note counts only if the selection runs from within or before it
					// to at least its end: it is then cut or erased whole. Any other note is kept.
					if (checkExistingSelection&&(startOffset>oldSelectEnd||endOffset<oldSelectEnd)) continue;
					// notes that overlap or lie within 7 bytes of the selection are merged into it
					if (startOffset <= oldSelectEnd + 1 + 6
							&& endOffset >= oldSelectStart - 1 - 6) {
						column = c.getColumnIndex("remark");
						String remarkOld = c.getString(column);
						remarkTemp.append(remarkOld);
						// The sync record is built before the delete while the cursor still holds
						// the row's values.
						CloudNoteInfo info = readNote(c);
						if (info != null) {
							info.action = "del";
							queueSync(info);
						}
						deleteNotes(
								"id=?",
								new String[] { c.getInt(c
										.getColumnIndex("id")) + "" });
						column = c.getColumnIndex("id");
						int testid = c.getInt(column);
						NoteManager3.getInstance().removeNote(
								"" + testid);
						// Checking mode trims instead of growing. With note 100..200 and selection
						// 150..250 the range becomes 100..150, and the note is kept up to the
						// selection. With selection 50..250 the range becomes 100..250 and
						// canOverlap stays false. Later rows are compared against this rewritten
						// range.
						if (checkExistingSelection) {
							if (startOffset>oldSelectStart&&startOffset<=oldSelectEnd) {
								canOverlap=true;
							} else {
								startOffset = endOffset;
							}
							endOffset = startOffset;
							startOffset=oldSelectStart;
							continue;
						}
						// Grows the range to cover the merged note. With note 100..200, selection
						// 150..300 becomes 100..300 and selection 50..120 becomes 50..200. Later
						// rows are tested against the grown range.
						if (startOffset >= oldSelectStart
								&& startOffset <= oldSelectEnd + 1 + 6) {
							startOffset = oldSelectStart;
						}
						if (endOffset <= oldSelectEnd
								&& endOffset >= oldSelectStart - 1 - 6) {
							endOffset = oldSelectEnd;
						}

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c != null) {
					c.close();
				}
			}
			// In checking mode the method stops here unless some note was cut short. Notes it
			// removed whole get no replacement row.
			if (checkExistingSelection&&!canOverlap) return null;
			String readText = null;
			// When the final range equals the last row read, readText stays null and selectStr
			// keeps the caller's text.
			if (oldSelectStart == startOffset && oldSelectEnd == endOffset) {

			} else {
				// Reads the merged range's bytes from the stream, then seeks back so the caller's
				// read position is unchanged.
				long oldPos = in.getPosition();
				in.seek(startOffset);
				byte[] bytes = new byte[(int) (endOffset - startOffset)];
				in.readBytes(bytes);
				try {
					readText = new String(bytes, encoding);
					selectStr = readText;
				} catch (UnsupportedEncodingException e) {
				}
				in.seek(oldPos);
			}
			// The chapter's name and length become the cloud chapter id and a chapter-relative
			// start. With length 40 and range 100..150, the cloud offsets are 40..90.
			ChapterInfo2 chapterInfo = ChapterFinder.findChapter(startOffset,
					anchor, chapterList);
			// Returning here leaves any notes deleted above deleted, with no merged row.
			if (chapterInfo == null) {
				return null;
			}
			CloudNoteInfo cloudNote = new CloudNoteInfo();
			cloudNote.clientUuid = UserPrefs.generateUuid();
			cloudNote.bookId = bookID;
			cloudNote.chapterId = chapterInfo.name;
			cloudNote.startOffset = chapterInfo.length;
			cloudNote.endOffset = chapterInfo.length
					+ (endOffset - startOffset);
			cloudNote.richKeyword = selectStr;
			cloudNote.createDate = System.currentTimeMillis();
			// markType 1 maps to "underline" and anything else to "highligh", the same string
			// readNote gives type 2. The NoteItem below uses "highlight".
			cloudNote.type = markType == 1 ? "underline" : "highligh";
			cloudNote.color = "";
			cloudNote.comment = remarkTemp.toString();

			ContentValues noteCV = new ContentValues();
			noteCV.put("chaptername", chapterTitle);
			noteCV.put("desc", selectStr);
			noteCV.put("type", markType);
			noteCV.put("chapterid", String.valueOf(anchor));
			noteCV.put("bookname", bookTitle);
			noteCV.put("bookid", bookID);
			noteCV.put("chapteridcloud", cloudNote.chapterId);
			noteCV.put("pointcloudend", cloudNote.startOffset
					+ (endOffset - startOffset));
			noteCV.put("pointcloud", cloudNote.startOffset);
			noteCV.put("selectstartpos", startOffset);
			noteCV.put("selectendpos", endOffset);
			noteCV.put("length", timestamp);
			noteCV.put("localcreatetime",
					CloudUtils.formatTime(cloudNote.createDate));
			noteCV.put("remark", remarkTemp.toString());
			insertRow(noteCV);
			Cursor cursorNotes = null;
			try {
				// The new row's id is taken from the row with the largest id, so this relies on no
				// other insert landing in between.
				cursorNotes = queryNotes(null, null, "id DESC LIMIT 1");

				if (cursorNotes != null) {
					if (cursorNotes.moveToNext()) {
						cloudNote.bookmarkIdRef = cursorNotes
								.getInt(cursorNotes.getColumnIndex("id"));
						// The creation time is replaced by the one parsed back from the stored
						// row, so the synced time matches the saved text.
						cloudNote.createDate = CloudUtils.parseTime(cursorNotes
								.getString(cursorNotes.getColumnIndex("localcreatetime")));
						cloudNote.action = "add";
						queueSync(cloudNote);

						NoteItem item = new NoteItem();
						String dirName = CloudUtils.extractDirName(bookID);

						if (dirName == null) {
							item.setBookId(bookID);
						} else {
							item.setBookId(CloudUtils.extractDirName(bookID));
						}
						item.setBookName(bookTitle);
						item.setChapterId(chapterInfo.name);
						item.setChapterName(chapterTitle);
						item.selectStartPos = startOffset;
						item.selectEndPos = endOffset;
						item.length = timestamp;
						item.pointCloud = chapterInfo.length;
						item.pointCloudEnd = chapterInfo.length
								+ (endOffset - startOffset);
						item.recordId = cursorNotes.getInt(cursorNotes.getColumnIndex("id"));
						item.excerpt = selectStr;
						item.note = remarkTemp.toString();
						item.highlightStyle = markType == 1 ? "underline" : "highlight";
						item.createTime = CloudUtils
								.formatTime(cloudNote.createDate);

						item.setPercent(-1.0F);
						NoteManager3.getInstance().addNote(item, NoteType.NOTE);

						String id = String.valueOf(cursorNotes.getInt(cursorNotes.getColumnIndex("id")));
						cursorNotes.close();
						// readText is null here when the text was not re-read.
						return new String[] { id, String.valueOf(startOffset),
								String.valueOf(endOffset), readText };

					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursorNotes != null) {
					cursorNotes.close();
				}

			}
			// Reached when no row came back or an exception was caught.
			return null;
		}
	}
	/**
	 * Runs two queries over selection notes of the book. The first finds rows starting within
	 * start..end inclusive, and the second finds rows ending strictly between the two. Each takes
	 * the newest by localcreatetime and yields -1 when nothing matches. A null cursor throws
	 * inside the try and also counts as no match.
	 */
	public int findLatestNoteId(String bookID,String chapterID,long tempSelectStart,long tempSelectEnd) {
		int latestId=-1;
		Cursor c=null;
		try {
			c = queryNotes("bookid=? AND selectstartpos>=? AND selectstartpos<=? AND type<?",  new String[]{ bookID,tempSelectStart+"" ,tempSelectEnd+"", TYPE_AUTO_MOVE+""},
					"localcreatetime DESC LIMIT 1");
			if (c.moveToFirst()) {
				latestId=c.getInt(c.getColumnIndex("id"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c!=null) {
				c.close();	
			}
		}
		
		int endMatchId=-1;
		Cursor endCursor=null;
		try {
			endCursor = queryNotes("bookid=? AND selectendpos>?" +
					"   AND   selectendpos<? " +
					" AND type<?",  
					new String[]{ bookID,tempSelectStart+"" ,tempSelectEnd+"", TYPE_AUTO_MOVE+""},
					"localcreatetime DESC LIMIT 1");
			if (endCursor.moveToFirst()) {
				endMatchId=endCursor.getInt(endCursor.getColumnIndex("id"));
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (endCursor!=null) {
				endCursor.close();	
			}
		}
		
		// The larger id wins, not the newer time. With ids 12 and 9 the result is 12.
		if (latestId<endMatchId) {
			latestId=endMatchId;
		}
		return latestId;
	}

	/**
	 * The caller owns the returned cursor and must close it.
	 */
	public Cursor queryNotesByType(Annotation ann, int type, boolean sort) {
		String bookID = ann.namespace;

		if (ann.label != null) {
			bookID = ann.label;
		}
		// Type 102 yields at most one row of the book.
		if (type == TYPE_MARKER) {
			return queryNotes("bookid=? AND type=? LIMIT 1",
					new String[] { bookID, String.valueOf(type) }, null);
		} else if (type == TYPE_AUTO_MOVE) {
			return queryNotes("bookid=? AND type<? AND length>=0",
					new String[] { bookID, String.valueOf(type) }, sort ? "id DESC" : null);
		}

		return queryNotes("bookid=? AND type=? AND length>=0", new String[] {
				bookID, String.valueOf(type) }, sort ? "selectstartpos DESC"
				: null);
	}
	/**
	 * Matches types type-2 through type, so type 102 covers rows 100, 101 and 102.
	 */
	public void removeNote(Annotation ann, int type) {
		String bookID=ann.namespace;
		if (ann.label!=null) bookID=ann.label;
		if (ann.anchor==null) {
			Cursor c=null;
			int testid=-1;
			try {
				c = queryNotes("selectstartpos=? AND bookid=? AND  type<=? AND type>=?", new String[]{String.valueOf(ann.startOffset),bookID,String.valueOf(type),String.valueOf(type-2)},null);
				if (c!=null&&c.moveToFirst()) {
					// Column 0 of the first match is used as its id. Only that one id is removed
					// from NoteManager3, even if the delete below removes several rows.
					testid=c.getInt(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally{
				if (c!=null) {
					c.close();
				}
			}
			if (testid!=-1) {
				NoteManager3.getInstance().removeNote(""+testid);
			}
			deleteNotes("selectstartpos=? AND bookid=? AND  type<=? AND type>=?", new String[]{String.valueOf(ann.startOffset),bookID,String.valueOf(type),String.valueOf(type-2)});
		}else {
			// The anchored branch deletes by the keys insertNote writes and does not call
			// NoteManager3.
			deleteNotes("bookid=? AND chapteridcloud=? AND pointcloud=? AND type<=? AND type>=?", new String[]{bookID,ann.anchor+"",ann.position+"",String.valueOf(type),String.valueOf(type-2)});
		}
	}
	/**
	 * Returns false for a null annotation. It matches on the namespace only, ignoring any label,
	 * and looks for a type-100 row at the same start offset.
	 */
	public boolean hasAutoMark(Annotation ann) {
		Cursor c=null;
		boolean ret=false;
		if (ann!=null) {		
			try {
				c = queryNotes("bookid=? AND type=100 AND selectstartpos=?", new String[]{ann.namespace,ann.startOffset+""},null);
				if (c!=null&&c.moveToNext())ret=true;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (c!=null) {
					c.close();
				}
			}
		}
		return ret;
	}
	/**
	 * Strict overlap on selection notes. For range 100..200, note 150..250 matches but note
	 * 200..300 does not.
	 */
	public Cursor queryOverlappingNotes(String bookID,long startOffset,long endOffset) {
		return queryNotes("bookid=? AND type<"+TYPE_AUTO_MOVE+" AND (("+"selectstartpos<"+endOffset+" AND selectendpos>"+startOffset+"))", new String[]{bookID},  null);
	}

	/**
	 * Returns null when no row has this id or the query fails.
	 */
	public String getRemark(int noteID) {
		Cursor c=null;
		String remark=null;
		try {
			c = queryNotes("id=?", new String[]{noteID+""},null);
			if (c!=null&&c.moveToNext()) {
				remark=c.getString(c.getColumnIndex("remark"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c!=null) {
				c.close();
				c=null;
			}
		}
		return remark;
	}

	public Cursor queryNoteById(int noteId) {
		return queryNotes("id=? LIMIT 1",new String[]{String.valueOf(noteId)},null);
	}
	/**
	 * Only rows of type 3 or lower are queued for sync, and readNote further drops all but types 1
	 * and 2. The row itself is deleted by id whatever its type, and it is also removed from
	 * NoteManager3.
	 */
	public void deleteNoteById(int id) {
		Cursor c=null;
		try {
			c = queryNotes("type<="+TYPE_AUTO_MOVE+" AND id=?", new String[]{id+""},null);
			while (c!=null&&c.moveToNext()) {
				CloudNoteInfo info = readNote(c);
				if (info != null) {
					info.action = "del";
					queueSync(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c!=null) c.close();
		}

		deleteNotes("id=?",new String[]{String.valueOf(id)});

		NoteManager3.getInstance().removeNote(id+"");
	}
	/**
	 * A null id does nothing. Only types 100 to 102 are deleted, so selection notes of the book
	 * remain.
	 */
	public void deleteNotesByBook(String bookID) {
		if (bookID!=null) {
			deleteNotes("bookid=? AND type<=? AND type>=?", new String[]{bookID,String.valueOf(102),String.valueOf(100)});
			NoteManager3.getInstance().clearBookmarksOfBook(bookID);
		}
	}

	/**
	 * Sends the old note as a delete, then the same object as an add carrying the new comment.
	 * Both share one clientUuid, and a null remark is sent as the text "null".
	 */
	public void updateRemark(int noteID,String remark) {
		Cursor c=null;
		try {
			c=queryNotes( "id=?" ,new String[]{noteID+""},null);
			if (c!=null&&c.moveToFirst()) {
				CloudNoteInfo info=readNote(c);
				if (info!=null) {
					info.action="del";
					queueSync(info);
					info.action="add";
					info.comment=remark+"";
					queueSync(info);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c!=null) {
				c.close();
			}
		}
		ContentValues values =new ContentValues();

		values.put("remark", remark);
		updateNotes(values,"id=?",new String[]{String.valueOf(noteID)});

		NoteManager3.getInstance().updateNoteText(String.valueOf(noteID), remark);

		// After the row and NoteManager3 are updated, a NoteFileDeleter runs on a new thread to
		// remove the fixed notes file.
		new Thread(new NoteFileDeleter(this)).start();
	}

	/**
	 * The flag controls only whether rows are queued for sync before the delete.
	 */
	public void clearBookNotes(String bookId, boolean onlyMarksAndNotes) {
		Cursor c=null;
		try {
			if (onlyMarksAndNotes) {
				c = queryNotes("type<="+TYPE_AUTO_MOVE+" AND bookid=?",new String[]{bookId},null);
				while (c!=null&&c.moveToNext()) {
					CloudNoteInfo info = readNote(c);
					if(info!=null){
						info.action="del";
						queueSync(info);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(c!=null) c.close();
		}
		// Runs whatever the flag is, always limited to type 3 or lower, and leaves NoteManager3
		// untouched.
		deleteNotes("type<="+TYPE_AUTO_MOVE+" AND bookid=?", new String[]{bookId});
	}
	private Cursor queryNotes(String selection, String[] selectionArgs,
			String sortOrder) {

		return queryNotesColumns(null, selection, selectionArgs, sortOrder);
	}

	/**
	 * Null columns fetches every column. All helpers here go through the app's resolver and the
	 * same URI.
	 */
	private Cursor queryNotesColumns(String[] columns, String selection,
			String[] selectionArgs, String sortOrder) {

		ContentResolver cr = ReadingJoyApp.app.getContentResolver();
		return cr.query(SubscriptionNote105Uris.BOOKMARK_URI, columns, selection,
				selectionArgs, sortOrder);
	}

	private Uri insertRow(ContentValues values) {
		ContentResolver cr = ReadingJoyApp.app.getContentResolver();
		return cr.insert(SubscriptionNote105Uris.BOOKMARK_URI, values);
	}
	private int updateNotes(ContentValues values, String selection,
			String[] selectionArgs) {
		ContentResolver cr = ReadingJoyApp.app.getContentResolver();

		return cr.update(SubscriptionNote105Uris.BOOKMARK_URI, values, selection,
				selectionArgs);

	}

	private int deleteNotes(String selection, String[] selectionArgs) {
		ContentResolver cr = ReadingJoyApp.app.getContentResolver();
		return cr.delete(SubscriptionNote105Uris.BOOKMARK_URI, selection,
				selectionArgs);
	}

	/**
	 * Returns null unless the type is 1 or 2, or if any column read throws; getColumnIndexOrThrow
	 * makes a missing time column count as a failure. Each call makes a new UUID, so the clientUuid is
	 * never the stored one.
	 */
	private CloudNoteInfo readNote(Cursor cursor) {
		CloudNoteInfo result = null;
		try {
			CloudNoteInfo info = new CloudNoteInfo();
			info.clientUuid = UserPrefs.generateUuid();
			int column = cursor.getColumnIndex("id");
			info.bookmarkIdRef = cursor.getInt(column);
			column = cursor.getColumnIndex("bookid");
			info.bookId = cursor.getString(column);
			column = cursor.getColumnIndex("chapteridcloud");
			info.chapterId = cursor.getString(column);
			column = cursor.getColumnIndex("pointcloud");
			info.startOffset = cursor.getLong(column);
			column = cursor.getColumnIndex("pointcloudend");
			info.endOffset = cursor.getLong(column);
			column = cursor.getColumnIndex("desc");
			info.richKeyword = cursor.getString(column);
			// Both keyword fields come from the desc column.
			info.keyword = cursor.getString(column);

			info.color = "";
			column = cursor.getColumnIndexOrThrow("localcreatetime");
			info.createDate = CloudUtils.parseTime(cursor.getString(column));
			column = cursor.getColumnIndex("type");
			int type = cursor.getInt(column);
			// Only types 1 and 2 produce a record, so marks of type 100 and above and type 3 rows
			// yield null.
			if (type == 1) {
				info.type = "underline";
			} else {
				if (type == 2) {
					info.type = "highligh";
				} else
					return result;
			}
			column = cursor.getColumnIndex("remark");
			// Concatenating with an empty string turns a null remark into the text "null".
			info.comment = cursor.getString(column) + "";
			result = info;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public Cursor queryLatestNote() {
		// Returns a single column: the newest selection note's creation time shifted by eight
		// hours with SQLite's datetime.
		return queryNotesColumns(new String[] { "datetime(localcreatetime,'+8 hour')" }, "type"+"<"+TYPE_AUTO_MOVE,null,"id DESC LIMIT 1");
	}

	public Cursor queryAllNotes() {
		// Returns all selection notes grouped by book, then chapter, then oldest first.
		return queryNotes("type"+"<"+TYPE_AUTO_MOVE, null, "bookid ,chapterid ,localcreatetime ASC");
	}

	/**
	 * Used as a bound: "type<3" selects underline and highlight notes, while "type<=3" also takes
	 * in type 3.
	 */
	private final static int TYPE_AUTO_MOVE = 3;
	private final static int TYPE_MARKER = 102;

	private boolean queueSync(CloudNoteInfo info) {
		return true;
	}
}
