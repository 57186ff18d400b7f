/*
 * Keeps the reader's bookmarks, underlines and highlights in one provider table at
 * BookmarkContract.BOOKMARK_URI and mirrors changes into NoteStore. The type column separates the
 * kinds: 1 is underline and 2 is highlight, queries with type<3 or type<=3 select these
 * annotations, and 100 to 102 are bookmarks. Each row carries two positions: byte offsets in the
 * book stream (selectstartpos, selectendpos) and a chapter-relative triple (chapteridcloud,
 * pointcloud, pointcloudend) used for cloud records. Before several methods remove or rewrite
 * rows, they turn them into CloudNoteInfo records through readNote, tag them "del" or "add" and
 * pass them to markForSync. Callers reach the one shared object through getInstance.
 */
package cn.velvinor.provider.book;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudNoteInfo;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.provider.note105.BookmarkContract;
import cn.velvinor.provider.reading.ReadingNote;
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

public class NoteManager {

    /**
     * Created on the first getInstance call and shared afterwards; the private constructor leaves
     * getInstance as the only way to obtain one.
     */
    private static NoteManager instance;

    private NoteManager() {
    }

    /**
     * Passing null columns asks the provider for every column, which readNote and the by-name
     * getColumnIndex lookups in this class read from.
     */
    private Cursor query(String condition, String[] params, String order) {
        return queryWithColumns(null, condition, params, order);
    }

    /**
     * Condition and order go to the provider unchanged, so callers here append "LIMIT n" to the
     * order text, or even to the condition as queryByType and queryById do. The returned cursor
     * belongs to the caller, who must close it.
     */
    private Cursor queryWithColumns(String[] cols, String condition, String[] params, String order) {
        return ReadingJoyApp.app.getContentResolver().query(BookmarkContract.BOOKMARK_URI,
                cols, condition, params, order);
    }

    /**
     * Callers that need the new id, mergeSelection and saveCloudNote, ignore the returned Uri and
     * instead read the newest row by "id DESC LIMIT 1".
     */
    private Uri insert(ContentValues values) {
        return ReadingJoyApp.app.getContentResolver().insert(BookmarkContract.BOOKMARK_URI, values);
    }

    /**
     * Returns the number of rows removed; no caller here looks at it.
     */
    private int delete(String condition, String[] params) {
        return ReadingJoyApp.app.getContentResolver().delete(BookmarkContract.BOOKMARK_URI,
                condition, params);
    }

    /**
     * Builds a sync record from the current cursor row. Returns null for types other than 1 and 2,
     * and on any exception, such as a column that is missing for getColumnIndexOrThrow. clientUuid is
     * new on every call, so the same row never yields the same id twice.
     */
    private CloudNoteInfo readNote(Cursor note) {
        CloudNoteInfo result = null;
        try {
            CloudNoteInfo cloudNoteInfo = new CloudNoteInfo();
            cloudNoteInfo.clientUuid = UserPrefs.generateUuid();
            cloudNoteInfo.bookmarkIdRef = note.getInt(note.getColumnIndex("id"));
            cloudNoteInfo.bookId = note.getString(note.getColumnIndex("bookid"));
            cloudNoteInfo.chapterId = note.getString(note.getColumnIndex("chapteridcloud"));
            cloudNoteInfo.startOffset = note.getLong(note.getColumnIndex("pointcloud"));
            cloudNoteInfo.endOffset = note.getLong(note.getColumnIndex("pointcloudend"));
            cloudNoteInfo.keyword = note.getString(note.getColumnIndex("desc"));
            // keyword and richKeyword both take the plain desc text, and color is always sent
            // empty.
            cloudNoteInfo.richKeyword = note.getString(note.getColumnIndex("desc"));
            cloudNoteInfo.color = "";
            cloudNoteInfo.createDate = CloudUtils.parseTime(note.getString(note.getColumnIndexOrThrow("localcreatetime")));
            int type = note.getInt(note.getColumnIndex("type"));
            if (type == 1) {
                cloudNoteInfo.type = "underline";
            } else if (type == 2) {
                cloudNoteInfo.type = "highligh";
            } else {
                return result;
            }
            // String concatenation turns a null remark into the four letters "null" rather than an
            // empty comment.
            cloudNoteInfo.comment = "" + note.getString(note.getColumnIndex("remark"));
            result = cloudNoteInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Returns the number of rows changed; callers here ignore it.
     */
    private int update(ContentValues values, String condition, String[] params) {
        return ReadingJoyApp.app.getContentResolver().update(BookmarkContract.BOOKMARK_URI,
                values, condition, params);
    }

    private boolean markForSync(CloudNoteInfo cloudNoteInfo) {
        return true;
    }

    /**
     * Creates the shared instance on first use and returns the same object afterwards.
     */
    public static NoteManager getInstance() {
        if (instance == null) {
            instance = new NoteManager();
        }
        return instance;
    }

    /**
     * Turns any exception from insertBookmark into -1; otherwise the result is insertBookmark's 0
     * for an existing type 100 bookmark at the same spot, or 1 after an insert.
     */
    public int insertBookmarkSafe(Annotation annotation, boolean addNoteRow, boolean notifyChange) {
        int result = -1;
        try {
            result = insertBookmark(annotation, addNoteRow, notifyChange);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Finds the newest annotation (type below 3) overlapping the span [startInside, endInside],
     * looking separately for one whose start lies in the span and one whose end lies strictly
     * inside it. Each lookup takes one row by latest localcreatetime, and a lookup that finds
     * nothing or fails leaves its id at -1.
     */
    public int findOverlappingId(String bookId, String chapterId, long startInside, long endInside) {
        int startMatchId = -1;
        Cursor startCursor = null;
        try {

            startCursor = query("bookid=? AND selectstartpos>=? AND selectstartpos<=? AND type<?", new
                    String[]{bookId, "" + startInside, "" + endInside, "3"}, "localcreatetime " +
                    "DESC LIMIT 1");
            if (startCursor.moveToFirst()) {
                startMatchId = startCursor.getInt(startCursor.getColumnIndex("id"));
            } else {
                startMatchId = -1;
            }
            if (startCursor != null) {
                startCursor.close();
            }
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            if (startCursor != null) {
                startCursor.close();
            }
        }
        int endMatchId = -1;
        Cursor endCursor = null;
        try {

            // Unlike the start test above, both bounds are strict: an end exactly at startInside
            // or endInside does not count.
            endCursor = query("bookid=? AND selectendpos>?   AND   selectendpos<?  AND type<?", new
                    String[]{bookId, "" + startInside, "" + endInside, "3"}, "localcreatetime " +
                    "DESC LIMIT 1");
            if (endCursor.moveToFirst()) {
                endMatchId = endCursor.getInt(endCursor.getColumnIndex("id"));
            }
            if (endCursor != null) {
                endCursor.close();
            }
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            if (endCursor != null) {
                endCursor.close();
            }
        }
        // The larger id wins, and -1 loses to any match. Example: the start lookup finds 5 and the
        // end lookup finds nothing, so 5 < -1 is false and 5 is returned; with 5 and 9 found, 9 is
        // returned.
        return startMatchId < endMatchId ? endMatchId : startMatchId;
    }

    /**
     * The book key is annotation.label when set, else annotation.namespace. The caller owns and
     * must close the returned cursor.
     */
    public Cursor queryByType(Annotation annotation, int type, boolean desc) {
        String bookId = annotation.label != null ? annotation.label : annotation.namespace;
        String[] params = new String[]{bookId, String.valueOf(type)};
        // For 102 at most one row is wanted, and the limit rides inside the condition text.
        if (type == 102) {
            return query("bookid=? AND type=? LIMIT 1", params, null);
        } else if (type == 3) {
            return query("bookid=? AND type<? AND length>=0", params, desc ? "id DESC" : null);
        } else {
            return query("bookid=? AND type=? AND length>=0", params, desc ? "selectstartpos DESC"
                    : null);
        }
    }


    /**
     * Deletes rows whose type lies in [type-2, type], so type 3 covers 1 to 3 and type 102 covers
     * 100 to 102. Without an anchor it matches by stream start offset; with one it matches by
     * cloud chapter and cloud position.
     */
    public void removeNote(Annotation annotation, int type) {
        int id = -1;
        Cursor cursor1 = null;
        String bookId = annotation.label != null ? annotation.label : annotation.namespace;
        if (annotation.anchor == null) {
            try {
                cursor1 = query("selectstartpos=? AND bookid=? AND  type<=? AND type>=?", new
                        String[]{String.valueOf(annotation.startOffset), bookId, String.valueOf(type),
                        String.valueOf(type - 2)}, null);
                if (cursor1 != null && cursor1.moveToFirst()) {
                    // Column 0 is read as the row id. Only this first match is also removed from
                    // NoteStore, while the delete below removes every match from the table.
                    id = cursor1.getInt(0);
                }
                if (cursor1 != null) {
                    cursor1.close();
                }
            } catch (Exception error) {
                error.printStackTrace();
            } finally {
                if (cursor1 != null) {
                    cursor1.close();
                }
            }
            if (id != -1) {
                NoteStore.getInstance().deleteNoteOrBookmark("" + id, true);
            }
            delete("selectstartpos=? AND bookid=? AND  type<=? AND type>=?", new String[]{String.valueOf(annotation.startOffset), bookId, String.valueOf(type),
                    String.valueOf(type - 2)});
            return;
        }
        // This branch removes rows from the table only; NoteStore is not called.
        delete("bookid=? AND chapteridcloud=? AND pointcloud=? AND type<=? AND type>=?", new
                String[]{bookId, annotation.anchor, annotation.position + "", String.valueOf(type),
                String.valueOf(type - 2)});
    }

    /**
     * Stores an underline or highlight over the stream span [ID, length), merging it with touching
     * notes of the same book, chapter (charsNumber) and type; with flag set it instead cuts the
     * span out of existing notes. The result is {row id, start, end, text} of the stored row, or
     * of an existing note that already covers the selection. null comes back for Biji paths, a
     * missing chapter, a failed read-back, or an erase that leaves nothing. bookName is stored as
     * the chapter name, bookId2 as the book name, and length2 in the length column.
     */
    public String[] mergeSelection(BookStream bookStream, String encoding, String bookName, String AB, String bookId, long ID, long length, int type, long length2, int charsNumber, final String bookId2, final List chapterInfo2s, boolean flag) {
        // Paths that BookView.isBijiPath accepts get no merging and return null.
        if (BookView.isBijiPath(bookId)) {
            return null;
        }
        long start = 0, nextStart = 0;
        boolean nextStartInside = false;
        StringBuilder remark = new StringBuilder();
        Cursor cursor = null;
        try {

            // start and nextStart keep the bounds of the last row read, and the text check after
            // the loop compares against them.
            cursor = query("bookid=? AND chapterid=?  AND type=?", new String[]{bookId, String
                    .valueOf(charsNumber), String.valueOf(type)}, null);
            while (cursor != null && cursor.moveToNext()) {
                start = cursor.getLong(cursor.getColumnIndex("selectstartpos"));
                nextStart = cursor.getLong(cursor.getColumnIndex("selectendpos"));
                // Without flag, a selection already inside a note stores nothing and returns that
                // note's id, bounds and desc text.
                if (ID >= start && length <= nextStart) {
                    if (!flag) {
                        int id = cursor.getInt(cursor.getColumnIndex("id"));
                        String remrak = cursor.getString(cursor.getColumnIndex("desc"));
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (cursor != null) {
                            cursor.close();
                        }
                        return new String[]{"" + id, "" + start, "" + nextStart, remrak};
                    }
                    // a selection inside this note only counts if it ends exactly where the note ends
                    if (ID <= start || ID > nextStart || length != nextStart) {
                        continue;
                    }
                }
                // With flag set, a note counts only if the selection runs from within or before it
                // to at least its end: it is then cut or erased whole. Any other note is kept.
                if (flag && (ID > nextStart || length < nextStart)) {
                    continue;
                }
                // notes that touch the selection within a gap of 7 positions get merged into it
                if (ID <= 1 + nextStart + 6 && length >= start - 1 - 6) {
                    // Remarks are joined in cursor order with no separator, so notes with remarks
                    // "a" and "b" give "ab", and a null remark adds the text "null".
                    remark.append(cursor.getString(cursor.getColumnIndex("remark")));
                    CloudNoteInfo cloudNoteInfo = readNote(cursor);
                    if (cloudNoteInfo != null) {
                        cloudNoteInfo.action = "del";
                        markForSync(cloudNoteInfo);
                    }
                    delete("id=?", new String[]{"" + cursor.getInt(cursor.getColumnIndex("id"))});
                    NoteStore.getInstance().deleteNoteOrBookmark("" + cursor.getInt(cursor
                            .getColumnIndex("id")), true);
                    // Erase example: note [100,200] and selection [150,200] pass the checks above;
                    // length becomes 150 and ID becomes 100, so the note is replaced by [100,150].
                    // A selection starting at or before the note start only sets ID, leaving
                    // nextStartInside false, so the note is deleted whole.
                    if (flag) {
                        if (ID > start && ID <= nextStart) {
                            nextStartInside = true;
                            length = ID;
                        }
                        ID = start;
                    } else {
                        // Merge example: note [100,200] and selection [205,260]; 205 is within
                        // 207, so ID drops to 100, while 260 is past 200, so length stays, and the
                        // new note spans [100,260].
                        if (ID >= start && ID <= 1 + nextStart + 6) {
                            ID = start;
                        }
                        if (length <= nextStart && length >= start - 1 - 6) {
                            length = nextStart;
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        // With flag set, nothing remains to store unless some note was cut rather than erased
        // whole.
        if (flag && !nextStartInside) {
            return null;
        }
        String mergedText = null;
        // The text is re-read from the stream whenever the final span differs from the last row's
        // bounds, which are 0 and 0 when no row was read. The stream position is restored
        // afterwards, and an unsupported encoding leaves the caller's text in AB and mergedText
        // null.
        if (start != ID || length != nextStart) {
            long position = bookStream.getPosition();
            bookStream.seek(ID);
            byte[] byteArray = new byte[((int) (length - ID))];
            bookStream.readBytes(byteArray);
            try {
                mergedText = new String(byteArray, encoding);
                AB = mergedText;
            } catch (UnsupportedEncodingException e2) {
            }
            bookStream.seek(position);
        }
        // The chapter containing ID supplies the cloud chapter id (name) and cloud start offset
        // (length); the cloud end adds the span width. Example: a chapter length of 40 and span
        // [100,260] give cloud offsets 40 and 200.
        ChapterInfo2 chapterInfo2 = ChapterFinder.findChapter(ID, charsNumber, chapterInfo2s);
        if (chapterInfo2 == null) {
            return null;
        }
        CloudNoteInfo cloudNoteInfo2 = new CloudNoteInfo();
        cloudNoteInfo2.clientUuid = UserPrefs.generateUuid();
        cloudNoteInfo2.bookId = bookId;
        cloudNoteInfo2.chapterId = chapterInfo2.name;
        cloudNoteInfo2.startOffset = chapterInfo2.length;
        cloudNoteInfo2.endOffset = chapterInfo2.length + (length - ID);
        cloudNoteInfo2.keyword = AB;
        cloudNoteInfo2.createDate = System.currentTimeMillis();
        cloudNoteInfo2.type = type == 1 ? "underline" : "highligh";
        cloudNoteInfo2.color = "";
        cloudNoteInfo2.comment = "" + remark.toString();
        ContentValues contentValues = new ContentValues();
        contentValues.put("chaptername", bookName);
        contentValues.put("desc", AB);
        contentValues.put("type", Integer.valueOf(type));
        contentValues.put("chapterid", String.valueOf(charsNumber));
        contentValues.put("bookname", bookId2);
        contentValues.put("bookid", bookId);
        contentValues.put("chapteridcloud", chapterInfo2.name);
        contentValues.put("pointcloudend", Long.valueOf(chapterInfo2.length + (length - ID)));
        contentValues.put("pointcloud", Long.valueOf(chapterInfo2.length));
        contentValues.put("selectstartpos", Long.valueOf(ID));
        contentValues.put("selectendpos", Long.valueOf(length));
        contentValues.put("length", Long.valueOf(length2));
        contentValues.put("localcreatetime", CloudUtils.formatTime(cloudNoteInfo2.createDate));
        contentValues.put("remark", remark.toString());
        insert(contentValues);
        try {

            // The newest row by id is taken as the one just inserted; its id feeds the cloud
            // record, the NoteStore copy and the result.
            cursor = query(null, null, "id DESC LIMIT 1");
            if (cursor == null || !cursor.moveToNext()) {
                return null;
            }
            cloudNoteInfo2.bookmarkIdRef = cursor.getInt(cursor.getColumnIndex("id"));
            // createDate is reloaded from the stored text, so it matches the precision the column
            // keeps.
            cloudNoteInfo2.createDate = CloudUtils.parseTime(cursor.getString(cursor.getColumnIndex("localcreatetime")));
            cloudNoteInfo2.action = "add";
            markForSync(cloudNoteInfo2);

            // The NoteStore copy uses the directory part of bookId when CloudUtils.extractDirName
            // finds one, and spells the style "highlight" where the cloud record uses "highligh".
            ReadingNote readingNote = new ReadingNote();
            if (CloudUtils.extractDirName(bookId) == null) {
                readingNote.setBookId(bookId);
            } else {
                readingNote.setBookId(CloudUtils.extractDirName(bookId));
            }
            readingNote.setBookName(bookId2);
            readingNote.setChapterId(chapterInfo2.name);
            readingNote.setChapterName(bookName);
            readingNote.selectStartPos = ID;
            readingNote.selectEndPos = length;
            readingNote.length = length2;
            readingNote.pointCloud = chapterInfo2.length;
            readingNote.pointCloudEnd = chapterInfo2.length + (length - ID);
            readingNote.recordId = cursor.getInt(cursor.getColumnIndex("id"));
            readingNote.excerpt = AB;
            readingNote.note = remark.toString();
            readingNote.highlightStyle = type == 1 ? "underline" : "highlight";
            readingNote.createTime = CloudUtils.formatTime(cloudNoteInfo2.createDate);
            readingNote.setPercent(-1.0F);
            readingNote.setLabel(AB);
            readingNote.setContent(AB);
            NoteStore.getInstance().saveNote(readingNote, NoteType.NOTE, true);
            String valueOf = String.valueOf(cursor.getInt(cursor.getColumnIndex("id")));
            if (cursor != null) {
                cursor.close();
            }
            // mergedText, not AB, is returned, so it is null when the stored text is the one the
            // caller passed in.
            return new String[]{valueOf, String.valueOf(ID), String.valueOf(length), mergedText};
        } catch (Exception e3) {
            e3.printStackTrace();
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Moves every row of the old book id, of any type, to the new id; NoteStore is not touched.
     */
    public void updateBookId(String oldBookId, String newBookId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("bookid", newBookId);
        update(contentValues, "bookid=?", new String[]{oldBookId});
    }

    /**
     * Stores the annotation as a row and, when addNoteRow is set, as a NoteStore entry. It returns
     * 0 when a type 100 row already sits at the same anchor and position, else 1. For type 102 the
     * book's old type 102 rows are deleted first and the duplicate check is skipped, so the new
     * one replaces them.
     */
    public int insertBookmark(Annotation annotation, boolean addNoteRow, boolean notifyChange) {
        ContentValues contentValues;
        Cursor cursor = null;
        String bookId = annotation.label != null ? annotation.label : annotation.namespace;
        if (annotation.type == 102) {
            delete("bookid=? AND type=?", new String[]{bookId, String.valueOf(annotation.type)});
        }
        try {
            // If this lookup throws, the error is printed and the insert still goes ahead; a null
            // anchor is matched as the text "null".
            cursor = query("bookid=? AND chapteridcloud=? AND pointcloud=? AND type=100", new
                    String[]{String.valueOf(annotation.namespace), "" + annotation.anchor, String
                    .valueOf(annotation.position)}, null);
            if (cursor != null && cursor.moveToNext() && annotation.type != 102) {
                return 0;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        contentValues = new ContentValues();
        contentValues.put("chaptername", annotation.chapterTitle);
        contentValues.put("desc", String.valueOf(annotation.desc));
        contentValues.put("type", Integer.valueOf(annotation.type));
        contentValues.put("chapterid", String.valueOf(annotation.chapterIndex));
        contentValues.put("bookid", bookId);
        contentValues.put("chapteridcloud", annotation.anchor);
        contentValues.put("pointcloud", Long.valueOf(annotation.position));
        contentValues.put("selectstartpos", Long.valueOf(annotation.startOffset));
        // Field mapping as the code has it: the length column takes annotation.timestamp,
        // localcreatetime is formatted from annotation.length, and selectendpos is left unset.
        contentValues.put("length", Long.valueOf(annotation.timestamp));
        contentValues.put("localcreatetime", CloudUtils.formatTime(annotation.length));
        contentValues.put("remark", "");
        insert(contentValues);
        if (addNoteRow) {
            NoteItem noteItem = new NoteItem();
            if (CloudUtils.extractDirName(bookId) == null) {
                noteItem.setBookId(bookId);
            } else {
                noteItem.setBookId(CloudUtils.extractDirName(bookId));
            }
            noteItem.setChapterId(annotation.anchor);
            noteItem.setChapterName(annotation.chapterTitle);
            noteItem.selectStartPos = annotation.startOffset;
            noteItem.length = annotation.timestamp;
            noteItem.pointCloud = annotation.position;
            noteItem.excerpt = annotation.desc;
            noteItem.createTime = CloudUtils.formatTime(annotation.length);
            // Type 102 goes to NoteStore as NoteType.AUTO; other types go as BOOKMARK with percent
            // -1.
            if (annotation.type == 102) {
                NoteStore.getInstance().saveNote(noteItem, NoteType.AUTO, notifyChange);
            } else {
                noteItem.setPercent(-1.0F);
                NoteStore.getInstance().saveNote(noteItem, NoteType.BOOKMARK, notifyChange);
            }
        }
        // 1 is returned after the insert call, whatever the provider did with it.
        return 1;
    }

    /**
     * Returns annotations whose stream span overlaps (startOffset, endOffset); spans that only
     * touch do not count. Example: a row [100,200] is returned for [150,300] but not for
     * [200,300], since 200>200 fails. The offsets are written into the SQL text, while key is
     * bound as a parameter.
     */
    public Cursor queryOverlapping(String key, long startOffset, long endOffset) {
        return query("bookid=? AND type<3 AND ((selectstartpos<" + endOffset + " AND " +
                "selectendpos>" + startOffset + "))", new String[]{key}, null);
    }

    /**
     * True only when a type 100 row of annotation.namespace starts at annotation.startOffset; a
     * null annotation or failed query gives false.
     */
    public boolean hasAutoBookmark(Annotation annotation) {
        boolean exists = false;
        if (annotation != null) {
            Cursor cursor = null;
            try {
                cursor = query("bookid=? AND type=100 AND selectstartpos=?", new String[]{annotation.namespace, String.valueOf(annotation.startOffset)}, null);
                if (cursor != null && cursor.moveToNext()) {
                    exists = true;
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception error) {
                error.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return exists;
    }

    /**
     * Returns the remark of the row with this id, or null if no row matches or the query fails.
     */
    public String getRemark(int id) {
        Cursor cursor = null;
        String str = null;
        try {
            cursor = query("id=?", new String[]{String.valueOf(id)}, null);
            if (cursor != null && cursor.moveToNext()) {
                str = cursor.getString(cursor.getColumnIndex("remark"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return str;
    }

    /**
     * Returns at most one row; the caller closes the cursor.
     */
    public Cursor queryById(int id) {
        return query("id=? LIMIT 1", new String[]{String.valueOf(id)}, null);
    }

    /**
     * Cloud "del" records are built only for a row of type 3 or lower, but the row is deleted from
     * the table and NoteStore whatever its type.
     */
    public void deleteById(int id) {
        Cursor cursor = null;
        try {
            cursor = query("type<=3 AND id=?", new String[]{id + ""}, null);
            while (cursor != null && cursor.moveToNext()) {
                CloudNoteInfo cloudNoteInfo = readNote(cursor);
                if (cloudNoteInfo != null) {
                    cloudNoteInfo.action = "del";
                    markForSync(cloudNoteInfo);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        delete("id=?", new String[]{String.valueOf(id)});
        NoteStore.getInstance().deleteNoteOrBookmark("" + id, true);
    }

    /**
     * Removes the book's bookmark rows (types 100 to 102), then calls NoteStore.restoreHighlights
     * for the book; a null id does nothing.
     */
    public void deleteBookMarks(String bookId) {
        if (bookId != null) {
            delete("bookid=? AND type<=? AND type>=?", new String[]{bookId, String.valueOf
                    (102), String.valueOf(100)});
            NoteStore.getInstance().restoreHighlights(bookId);
        }
    }

    /**
     * 删除某本书的所有笔记、下划线
     */
    public void deleteAllByBook(String bookId) {
        if (bookId != null) {
            // Types 1 to 3 are read, yet readNote returns null for 3, so only underlines and
            // highlights reach markForSync, with no action set here.
            Cursor notes = query("bookid=? AND type BETWEEN 1 AND 3", new String[]{bookId}, null);
            while (notes != null && notes.moveToNext()) {
                CloudNoteInfo note = readNote(notes);
                if (note != null) {
                    markForSync(note);
                }
            }
            notes.close();
            // This delete is not limited by type, so the book's bookmarks go too.
            delete("bookid=?", new String[]{bookId});
            NoteStore.getInstance().deleteBookData(bookId);
        }
    }

    /**
     * Stores a note received from the cloud and returns its new row id. It returns -1 for types
     * other than underline or highlight, or when the read-back fails, and 0 when an annotation
     * with the same chapter and cloud offsets exists. Example: "highlight" and "highligh" both map
     * to 2.
     */
    public int saveCloudNote(CloudNoteInfo cloudNoteInfo) {
        int result = -1;
        // bookId is rewritten to the local directory form before it is matched or stored, so it
        // changes the caller's object too.
        cloudNoteInfo.bookId = CloudUtils.getLocalDir(cloudNoteInfo.bookId);
        int type = "underline".equals(cloudNoteInfo.type) ? 1 : "highligh".equals(cloudNoteInfo
                .type) || "highlight".equals(cloudNoteInfo.type) ? 2 : -1;
        if (type == -1) {
            return result;
        }
        Cursor cursor = null;
        try {

            cursor = query("bookid=? AND chapteridcloud=? AND pointcloud=? AND pointcloudend=? AND type<3", new String[]{cloudNoteInfo.bookId, cloudNoteInfo.chapterId, String.valueOf(cloudNoteInfo.startOffset), String.valueOf(cloudNoteInfo.endOffset)}, null);
            if (cursor != null && cursor.moveToNext()) {
                return 0;
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("chaptername", cloudNoteInfo.chapterName);
        contentValues.put("desc", cloudNoteInfo.keyword);
        contentValues.put("type", Integer.valueOf(type));
        contentValues.put("bookid", cloudNoteInfo.bookId);
        contentValues.put("chapteridcloud", cloudNoteInfo.chapterId);
        contentValues.put("pointcloudend", Long.valueOf(cloudNoteInfo.endOffset));
        contentValues.put("pointcloud", Long.valueOf(cloudNoteInfo.startOffset));
        // The cloud offsets double as stream positions, and chapterid and length are left unset.
        contentValues.put("selectstartpos", Long.valueOf(cloudNoteInfo.startOffset));
        contentValues.put("selectendpos", Long.valueOf(cloudNoteInfo.endOffset));
        contentValues.put("localcreatetime", CloudUtils.formatTime(cloudNoteInfo
                .createDate));
        contentValues.put("remark", cloudNoteInfo.comment);
        insert(contentValues);
        try {

            // As in mergeSelection, the newest row by id is taken as the one just inserted.
            cursor = query(null, null, "id DESC LIMIT 1");
            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getInt(cursor.getColumnIndex("id"));
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * The cloud side gets the old record as "del", then the same object with the same clientUuid
     * as "add" with the new comment. A null remark becomes "null" there but is stored as null in
     * the column. The table and NoteStore are then updated, and a BijiCleanTask is started on a
     * new thread with this manager.
     */
    public void updateRemark(int id, String remark) {
        Cursor cursor = null;
        try {

            cursor = query("id=?", new String[]{id + ""}, null);
            if (cursor != null && cursor.moveToFirst()) {

                CloudNoteInfo cloudNoteInfo = readNote(cursor);
                if (cloudNoteInfo != null) {
                    cloudNoteInfo.action = "del";
                    markForSync(cloudNoteInfo);
                    cloudNoteInfo.action = "add";
                    cloudNoteInfo.comment = "" + remark;
                    markForSync(cloudNoteInfo);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception error) {
            error.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        ContentValues contentValues = new ContentValues();
        contentValues.put("remark", remark);
        update(contentValues, "id=?", new String[]{String.valueOf(id)});
        NoteStore.getInstance().updateNoteContent(String.valueOf(id), remark);
        new Thread(new BijiCleanTask(this)).start();
    }

    /**
     * markForSync only decides whether "del" records are built first; rows of type 3 or lower are
     * deleted from the table and NoteStore either way.
     */
    public void deleteBookNotes(String bookId, boolean markForSync) {
        if (markForSync) {
            Cursor cursor = null;
            try {

                cursor = query("type<=3 AND bookid=?", new String[]{bookId}, null);
                while (cursor != null && cursor.moveToNext()) {
                    CloudNoteInfo cloudNoteInfo = readNote(cursor);
                    if (cloudNoteInfo != null) {
                        cloudNoteInfo.action = "del";
                        markForSync(cloudNoteInfo);
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception error) {
                error.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        delete("type<=3 AND bookid=?", new String[]{bookId});
        NoteStore.getInstance().deleteAllBookNotes(bookId);
    }

    /**
     * Every row and column of the table; the caller closes the cursor.
     */
    public Cursor queryAll() {
        return query(null, null, null);
    }

    /**
     * One row with one column: the localcreatetime of the highest-id annotation, shifted eight
     * hours by SQLite datetime(). The column is named by that expression text.
     */
    public Cursor queryLatest() {
        return queryWithColumns(new String[]{"datetime(localcreatetime,'+8 hour')"}, "type<3",
                null, "id " + "DESC " + "LIMIT 1"
        );
    }

    /**
     * Annotations grouped by book, then chapterid, then creation time ascending.
     */
    public Cursor queryOrdered() {
        return query("type<3", null, "bookid ,chapterid ,localcreatetime ASC");
    }
}
