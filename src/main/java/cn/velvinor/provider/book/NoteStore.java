/*
 * Stores reading bookmarks, highlights and rich-text notes in two content-provider tables and
 * mirrors changes into cloud sync records. One table holds note rows and the other holds the
 * images found in note HTML; both are linked by the note's operate id. Rows are told apart by a
 * numeric _type (0, 1 or 2) that nearly every query and delete filters on. Saving a note inserts
 * its row first and then runs syncNote, which compares the local and online HTML to decide whether
 * images must be fetched, sent or left alone. Image rows count as pending while their local or
 * remote url is empty, and the replace* methods rewrite the note's HTML only once no pending row
 * remains.
 */
package cn.velvinor.provider.book;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.BookmarkSync;
import cn.velvinor.cloud.BookmarkSync2;
import cn.velvinor.cloud.CloudChapterInfo;
import cn.velvinor.cloud.CloudNoteInfo;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cloud.CloudUtils;
import cn.velvinor.cloud.NoteSyncManager;
import cn.velvinor.provider.reading.BookDetail;
import cn.velvinor.provider.reading.ReadingNote;
import cn.velvinor.provider.webreader.WebBookmarkUris;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.dulmgr.DownloadManager;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.reader.NoteType;
import cn.velvinor.webreader.reader.ReaderView;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NoteStore{
    
    /**
     * Picks a path from getImageActionState(content, remark). In the "download" path the online
     * HTML has the images: a row is added for each src with an empty local url, and the book's
     * pending downloads are queued. In the "upload" path the local HTML has them. For example,
     * with local "<img src=\"b1/p.png\">", online "" and book id "b1", the src starts with the
     * book id, so an upload row with local url "b1/p.png" is added and the file is copied. The
     * cloud record is saved with action "add" whenever syncToCloud is set and a branch returns.
     */
    private void syncNote(ReadingNote note, boolean syncToCloud) {
        String localContent = note.getContent();
        String remoteContent = note.getRemark();
        String real = this.getImageActionState(localContent, remoteContent);
        if (real.equals("done")) {
            if (syncToCloud) {
                this.applyCloudAction(note, "add");
            }
            return;
        }
        if (real.equals("download")) {
            List<String> imgs = this.extractImageSources(remoteContent);
            // With no img tag in the online HTML, the online text is copied straight into the
            // local keyword column and no image row is created.
            if (imgs.size() == 0) {
                this.updateLocalKeyword(note.operateId, remoteContent);
            } else {
                for (String img : imgs) {
                    BookDetail image = new BookDetail(note.getBookId(), note.operateId, real, this.getImageName(img), "", img);
                    this.insertImageRecord(image);
                }
                // Queues downloads for every note of the book that has an empty local keyword, not
                // just this one.
                this.downloadPendingImages(note.getBookId());
            }
            if (syncToCloud) {
                this.applyCloudAction(note, "add");
            }
            return;
        }
        List<String> imgs = this.extractImageSources(localContent);
        // Without images the local HTML is final, so it becomes the online copy and the remark
        // before the cloud save.
        if (imgs.size() == 0) {
            this.updateOnlineKeyword(note.operateId, localContent);
            if (syncToCloud) {
                note.setRemark(localContent);
                this.applyCloudAction(note, "add");
            }
            return;
        }
        // Each src that starts with the book id gets an upload row and a file copy. If every src
        // does, the loop ends with no cloud save, and the rows wait for queryPendingUploads
        // because their remote url is empty.
        for (String img : imgs) {
            if (img.startsWith(note.getBookId())) {
                BookDetail image = new BookDetail(note.getBookId(), note.operateId, real, this.getImageName(img), img, "");
                this.insertImageRecord(image);
                this.writeImageFile(image);
                continue;
            }
            // The first src that does not start with the book id strips every img tag from the
            // local HTML and stores the stripped text in both keyword columns. Upload rows already
            // added for earlier images in the loop are kept.
            List<String> tags = this.findImageTags(localContent);
            for (String tag : tags) {
                localContent = localContent.replace(tag, "");
            }
            this.updateKeywords(note.operateId, localContent);
            if (syncToCloud) {
                note.setRemark(localContent);
                this.applyCloudAction(note, "add");
            }
            return;
        }
    }
    
    /**
     * Copies one image from the book's unpacked epub folder to the path under the books root dir.
     * The source name comes from the local url (getAuthor) and the target from the image name
     * (getCover). An IO failure is only printed, so callers never learn that the copy failed.
     */
    private void writeImageFile(final BookDetail img) {
        final String imgPath = this.getBookImagePath(img.getId(), img.getCover());
        final String oldPath = this.getLocalImagePath(img.getId(), img.getAuthor());
        FileInputStream oldStream = null;
        try {
            oldStream = new FileInputStream(oldPath);
            FileUtils.copyStream(oldStream, imgPath, false);
        }
        catch (IOException e) {
            System.out.println(e.toString());
        }
        finally {
            if (oldStream != null) {
                try {
                    oldStream.close();
                }
                catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Queues a background file task that sends the image at its epub path. The "fileName"
     * parameter carries the image name, and ImageUrlCallback is handed the image and the
     * shouldSync flag.
     */
    private void uploadImage(final BookDetail image, final boolean shouldSync) {
        final Map filter = new HashMap();
        final Map param = BookApiUtils.buildTagMap("195");
        param.put("fileName", image.getCover());
        filter.put("upload", this.getLocalImagePath(image.getId(), image.getAuthor()));
        DownloadManager.getInstance(ReadingJoyApp.instance).addBackgroundFileTask(12, filter, "http://upload.example/mobile/serverx/android/5.8", param, new ImageUrlCallback(this, image, shouldSync));
    }
    
    /**
     * Builds one image from the cursor's current row. The note id is passed in rather than read
     * from the row. The BookDetail slots map to the columns as id = book_id, name =
     * note_operateid, path = image_action, cover = image_name, author = image_local_url and state
     * = image_remote_url.
     */
    private void addImageFromCursor(final String id, final List images, final Cursor c) {
        final String bookId = c.getString(c.getColumnIndex("book_id"));
        final String action = c.getString(c.getColumnIndex("image_action"));
        final String name = c.getString(c.getColumnIndex("image_name"));
        final String localUrl = c.getString(c.getColumnIndex("image_local_url"));
        final String remoteUrl = c.getString(c.getColumnIndex("image_remote_url"));
        final BookDetail image = new BookDetail(bookId, id, action, name, localUrl, remoteUrl);
        images.add(image);
    }
    
    /**
     * Turns a note change into a cloud sync record and returns the storage result;
     * deleteNoteRecord and deleteNoteOrBookmark delete locally only when it returns true. Any
     * action other than "del" is saved as a new annotation.
     */
    private boolean applyCloudAction(final ReadingNote note, final String action) {
        if (note == null) {
            return false;
        }
        final String bookId = note.getBookId();
        // local books (path ids) are not synced and count as done
        if (bookId.contains("/")) {
            return true;
        }
        final CloudNoteInfo info = NoteSyncManager.fromBean(note);
        info.action = action;
        final NoteSyncManager noteSync = CloudSyncManager.getInstanceFromApp().getNoteSync();
        // The pending cloud record is looked up by info.operateId. If there is none, nothing remains
        // to delete remotely.
        if ("del".equals(info.action)) {
            final CloudNoteInfo delNote = noteSync.loadNote(info.operateId);
            if (delNote == null) {
                return true;
            }
            // A pending record whose action is still "add" is removed outright. Any other pending
            // record is turned into a "del".
            if ("add".equals(delNote.action)) {
                return CloudDao.getInstance().deleteByOperateId(info.operateId);
            }
            return CloudDao.getInstance().updateActionByClient(info.operateId, "del");
        }
        else {
            return CloudDao.getInstance().saveAnnotation(info);
        }
    }
    
    private String getLocalImagePath(final String bookId, final String remoteUrl) {
        final String bookDir = ReaderView.resolvePath(bookId, BookManager.getEpubDir());
        return bookDir + "OEBPS/Images/" + this.getImageName(remoteUrl);
    }
    
    /**
     * Builds a path under BookManager.rootDir from the book id and the given relative url, e.g.
     * book "b1" and "b1/p.png" give rootDir + "b1/b1/p.png".
     */
    final String getBookImagePath(final String bookId, final String localUrl) {
        return BookManager.rootDir + bookId + "/" + localUrl;
    }
    
    // "done" when both contents are set, "upload" when only the local one is, else "download"
    private String getImageActionState(final String localContent, final String remoteContent) {
        if (!TextUtils.isEmpty(localContent)) {
            if (!TextUtils.isEmpty(remoteContent)) {
                return "done";
            }
            return "upload";
        }
        else {
            return "download";
        }
    }
    
    final String joinPath(final String prefix, final String name) {
        return prefix + "/" + name;
    }
    
    private Runnable createImageTask(final BookDetail image, final boolean shouldSync) {
        return new ImageDownloadTask(this, image, shouldSync);
    }
    
    /**
     * Returns the src values of img tags in document order. The list can hold duplicates and is
     * empty when there is no tag.
     */
    private List extractImageSources(final String content) {
        String s = "";
        final List list = new ArrayList();
        // The greedy ".*" means one match can run across
        // several img tags on the same line.
        final Pattern p = Pattern.compile("<img.*src=(.*?)[^>]*?>", Pattern.CASE_INSENSITIVE);
        final Matcher m = p.matcher(content);
        while (m.find()) {
            // s collects every matched tag so far. The inner scan runs over the current match
            // only.
            s = s + "," + m.group();
            // Captures the src value up to the first quote, '>' or whitespace, so both
            // src="a/p.png" and src=a/p.png alt=x yield the plain path (a/p.png).
            final Pattern srcPattern = Pattern.compile("src=\"?(.*?)(\"|>|\\s+)");
            final Matcher srcMatcher = srcPattern.matcher(m.group());
            while (srcMatcher.find()) {
                list.add(srcMatcher.group(1));
            }
        }
        return list;
    }
    
    /**
     * Uses the same pattern as extractImageSources (flag 2 is Pattern.CASE_INSENSITIVE) but
     * returns whole tags, so callers can remove them with String.replace.
     */
    private List findImageTags(final String content) {
        final List list = new ArrayList();
        final Pattern p = Pattern.compile("<img.*src=(.*?)[^>]*?>", 2);
        final Matcher m = p.matcher(content);
        while (m.find()) {
            list.add(m.group());
        }
        return list;
    }
    
    /**
     * 47 is the char code of '/'. For "  b1/Images/p.png " the trimmed text has its last '/' at
     * index 9, giving "p.png". Without a '/', lastIndexOf gives -1 and the whole trimmed string is
     * returned.
     */
    private String getImageName(final String url) {
        final String trimmed = url.trim();
        final int start = trimmed.lastIndexOf(47);
        return trimmed.substring(start + 1);
    }
    
    /**
     * Updates rows of the note table; the return is the number of rows changed.
     */
    private int updateNoteRows(final ContentValues values, final String where, final String args[]) {
        final ContentResolver resolver = ReadingJoyApp.instance.getContentResolver();
        return resolver.update(WebBookmarkUris.WEB_BOOKMARK_URI, values, where, args);
    }
    
    /**
     * Works on progress records built with code 100. A stored "del" record is removed and its
     * result returned, and a stored "add" record means nothing is written. Otherwise the record is
     * saved with action "add", since action is reassigned before the save. Book ids containing '/'
     * return true at once, and a null item or a null record returns false.
     */
    private boolean syncBookmarkDelete(final NoteItem item) {
        if (item == null) {
            return false;
        }
        final String bookId = item.getBookId();
        if (bookId.contains("/")) {
            return true;
        }
        final CloudChapterInfo info = BookmarkSync.toRecord(item, 100);
        if (info == null) {
            return false;
        }
        final BookmarkSync2 sync = new BookmarkSync2(ReadingJoyApp.instance);
        info.action = "del";
        if (sync.isBookmarkStored(info)) {
            return CloudDao.getInstance().deleteProgressRecord(info);
        }
        info.action = "add";
        if (sync.isBookmarkStored(info)) {
            return true;
        }
        return CloudDao.getInstance().saveProgress(info);
    }
    
    /**
     * Updates rows of the image table; the return is the number of rows changed.
     */
    private int updateImageRows(final ContentValues values, final String where, final String args[]) {
        final ContentResolver resolver = ReadingJoyApp.instance.getContentResolver();
        return resolver.update(WebBookmarkUris.WEB_BOOKMARK_IMAGE_URI, values, where, args);
    }
    
    /**
     * Mirrors syncBookmarkDelete with the actions swapped. A stored "add" record is removed, and a
     * stored "del" record means nothing is written. Otherwise the record is saved with action
     * "del". It is the call used when deleteNote, restoreHighlights and deleteBookData remove
     * type-1 rows.
     */
    private boolean syncBookmarkAdd(final NoteItem item) {
        if (item == null) {
            return false;
        }
        final String bookId = item.getBookId();
        if (bookId.contains("/")) {
            return true;
        }
        final CloudChapterInfo info = BookmarkSync.toRecord(item, 100);
        if (info == null) {
            return false;
        }
        final BookmarkSync2 sync = new BookmarkSync2(ReadingJoyApp.instance);
        info.action = "add";
        if (sync.isBookmarkStored(info)) {
            return CloudDao.getInstance().deleteProgressRecord(info);
        }
        info.action = "del";
        if (sync.isBookmarkStored(info)) {
            return true;
        }
        return CloudDao.getInstance().saveProgress(info);
    }
    
    private int deleteNoteRows(final String whereClause, final String[] whereArgs) {
        final ContentResolver cr = ReadingJoyApp.instance.getContentResolver();
        return cr.delete(WebBookmarkUris.WEB_BOOKMARK_URI, whereClause, whereArgs);
    }
    
    /**
     * Queries the note table with all columns and leaves a non-null cursor on its first row, which
     * is what cursorToNote and the do/while loops of callers read first. The caller owns and must
     * close the cursor.
     */
    private Cursor queryNoteRows(final String whereClause, final String[] whereArgs, final String sortOrder) {
        final ContentResolver resolver = ReadingJoyApp.instance.getContentResolver();
        final Cursor cursor = resolver.query(WebBookmarkUris.WEB_BOOKMARK_URI, null, whereClause, whereArgs, sortOrder);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }
    
    /**
     * Converts a plain NoteItem into a ReadingNote, passing remarkText as the content and
     * contentText as the remark. The text is the excerpt, else the label, else "", with
     * "../Images/" rewritten to "<bookId>/" (the dots are regex wildcards). The text equals the
     * excerpt only when the excerpt was non-null and nothing was rewritten. Then its img tags are
     * stripped and the stripped text becomes both content and remark. In every other case the
     * remark stays "", e.g. excerpt "x<img src=\"../Images/p.png\">" keeps its tag as "x<img
     * src=\"b1/p.png\">" with an empty remark.
     */
    private ReadingNote toNoteRecord(final NoteItem item) {
        String remarkText = (item.excerpt != null) ? item.excerpt : (TextUtils.isEmpty(item.getLabel()) ? "" : item.getLabel());
        String contentText = "";
        remarkText = remarkText.replaceAll("../Images/", item.getBookId() + "/");
        if (remarkText.equals(item.excerpt)) {
            final List<String> tags = this.findImageTags(remarkText);
            for (final String tag : tags) {
                remarkText = remarkText.replace(tag, "");
            }
            contentText = remarkText;
        }
        return new ReadingNote(item.getBookId(), item.getBookName(), item.getChapterId(), item.getChapterName(), item.type, item.getLabel(), item.note, item.highlightStyle, item.operateId, item.bookKey, item.chapterIndex, item.chapterTotal, item.createTime, item.getPercent(), item.pointCloudEnd, item.pointCloud, item.selectStartPos, item.selectEndPos, item.length, remarkText, contentText);
    }
    
    private int deleteImageRows(final String whereClause, final String[] whereArgs) {
        final ContentResolver cr = ReadingJoyApp.instance.getContentResolver();
        return cr.delete(WebBookmarkUris.WEB_BOOKMARK_IMAGE_URI, whereClause, whereArgs);
    }
    
    /**
     * Same as queryNoteRows but against the image table; the caller closes the cursor.
     */
    private Cursor queryImageRows(final String whereClause, final String[] whereArgs, final String sortOrder) {
        final ContentResolver resolver = ReadingJoyApp.instance.getContentResolver();
        final Cursor cursor = resolver.query(WebBookmarkUris.WEB_BOOKMARK_IMAGE_URI, null, whereClause, whereArgs, sortOrder);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }
    
    private Uri insertNoteRow(final ContentValues values) {
        final ContentResolver cr = ReadingJoyApp.instance.getContentResolver();
        final Uri uri = cr.insert(WebBookmarkUris.WEB_BOOKMARK_URI, values);
        return uri;
    }
    
    /**
     * The single store, created in the static block below; the private constructor blocks other
     * instances.
     */
    private static NoteStore instance;
    
    public static NoteStore getInstance() {
        return NoteStore.instance;
    }
    
    private NoteStore() {
    }
    
    private Uri insertImageRow(final ContentValues values) {
        final ContentResolver cr = ReadingJoyApp.instance.getContentResolver();
        final Uri uri = cr.insert(WebBookmarkUris.WEB_BOOKMARK_IMAGE_URI, values);
        return uri;
    }
    
    /**
     * Writes one row and returns its row id from the inserted uri, or -1 for a null item. It is
     * synchronized with deleteBookData, so a save and a whole-book delete never run at once on
     * this instance. The passed type is stored into item.type, so the caller's item is changed.
     */
    public synchronized long saveNote(final NoteItem item, final NoteType type, boolean syncToCloud) {
        if (item == null) {
            return -1L;
        }
        final ContentValues values = new ContentValues();
        item.type = type;
        values.put("book_id", item.getBookId());
        values.put("book_name", item.getBookName());
        values.put("chapter_id", item.getChapterId());
        values.put("chapter_name", item.getChapterName());
        values.put("_type", item.type.getValue());
        values.put("_percent", String.valueOf(item.getPercent()));
        values.put("pointcloudend", item.pointCloudEnd);
        values.put("pointcloud", item.pointCloud);
        values.put("selectstartpos", item.selectStartPos);
        values.put("selectendpos", item.selectEndPos);
        values.put("length", item.length);
        // A missing create time is filled with the current time, and the item keeps that value.
        if (item.createTime == null || item.createTime.equals("")) {
            item.createTime = CloudUtils.formatTime(System.currentTimeMillis());
        }
        values.put("localcreatetime", item.createTime);
        // Cloud sync is switched off for book ids starting with '/' and for chapter ids that are
        // not all digits, whatever the caller asked.
        if (item.getBookId().startsWith("/") || !TextUtils.isDigitsOnly(item.getChapterId())) {
            syncToCloud = false;
        }
        if (type == NoteType.AUTO) {
            // removes the book's earlier rows of type 0
            this.hasBookmark(item);
            // Automatic bookmark labels are cut to their first 20 chars; the record saved through
            // BookmarkSync uses code 102.
            if (item.getLabel() != null && item.getLabel().length() > 20) {
                item.setLabel(item.getLabel().substring(0, 20));
            }
            if (syncToCloud) {
                final BookmarkSync sync = new BookmarkSync(ReadingJoyApp.instance);
                sync.saveLocalRecord(BookmarkSync.toRecord(item, 102));
            }
        }
        else if (type == NoteType.BOOKMARK) {
            // Manual bookmark labels are cut to 40 chars before being stored.
            if (item.getLabel() != null && item.getLabel().length() > 40) {
                item.setLabel(item.getLabel().substring(0, 40));
            }
            if (syncToCloud) {
                this.syncBookmarkDelete(item);
            }
        }
        else if (type == NoteType.NOTE) {
            final ReadingNote note;
            String label;
            if (item instanceof ReadingNote) {
                note = (ReadingNote) item;
                // For a ReadingNote the local keyword is its content when an excerpt exists, else
                // "". A converted item falls back to its label instead.
                label = (item.excerpt != null) ? note.getContent() : "";
            }
            else {
                note = this.toNoteRecord(item);
                label = (item.excerpt != null) ? note.getContent() : note.getLabel();
            }
            values.put("_rich_keyword", label);
            label = note.getRemark();
            values.put("_rich_keyword_online", label);
            values.put("_note_type", "highlight");
            // Stores chapterIndex and chapterTotal in the start and end columns and bookKey in the
            // color column. cursorToNote passes these back in the same constructor slots, so they
            // round-trip unchanged.
            values.put("_note_start", note.chapterIndex);
            values.put("_note_end", note.chapterTotal);
            values.put("_note_operateid", note.operateId);
            values.put("_note_color", note.bookKey);
            values.put("_note", note.note);
            values.put("_lable", note.getLabel());
            // The row must exist before syncNote runs, because its keyword updates find the row by
            // _note_operateid and would change nothing otherwise.
            final Uri uri = this.insertNoteRow(values);
            this.syncNote(note, syncToCloud);
            return ContentUris.parseId(uri);
        }
        values.put("_lable", item.getLabel());
        final Uri uri2 = this.insertNoteRow(values);
        return ContentUris.parseId(uri2);
    }
    
    /**
     * Reads the cursor's current row without moving it. Percent is read as a float even though
     * saveNote stores it as a string. The type argument is used as given and is not read from the
     * _type column.
     */
    public ReadingNote cursorToNote(final Cursor c, final NoteType type) {
        final String bookId = c.getString(c.getColumnIndex("book_id"));
        final String bookName = c.getString(c.getColumnIndex("book_name"));
        final String chapterId = c.getString(c.getColumnIndex("chapter_id"));
        final String chapterName = c.getString(c.getColumnIndex("chapter_name"));
        final String label = c.getString(c.getColumnIndex("_lable"));
        final String note = c.getString(c.getColumnIndex("_note"));
        final String noteType = c.getString(c.getColumnIndex("_note_type"));
        final String noteId = c.getString(c.getColumnIndex("_note_operateid"));
        final String noteColor = c.getString(c.getColumnIndex("_note_color"));
        final int start = c.getInt(c.getColumnIndex("_note_start"));
        final int end = c.getInt(c.getColumnIndex("_note_end"));
        final String localCreateTime = c.getString(c.getColumnIndex("localcreatetime"));
        final float percent = c.getFloat(c.getColumnIndex("_percent"));
        final long pointCloudEnd = c.getLong(c.getColumnIndex("pointcloudend"));
        final long pointCloud = c.getLong(c.getColumnIndex("pointcloud"));
        final long selectStartPos = c.getLong(c.getColumnIndex("selectstartpos"));
        final long selectEndPos = c.getLong(c.getColumnIndex("selectendpos"));
        final long length = c.getLong(c.getColumnIndex("length"));
        final String content = c.getString(c.getColumnIndex("_rich_keyword"));
        final String remark = c.getString(c.getColumnIndex("_rich_keyword_online"));
        return new ReadingNote(bookId, bookName, chapterId, chapterName, type, label, note, noteType, noteId, noteColor, start, end, localCreateTime, percent, pointCloudEnd, pointCloud, selectStartPos, selectEndPos, length, content, remark);
    }
    
    /**
     * Optionally records the cloud change through syncBookmarkAdd, then deletes the type-1 rows at
     * the item's book, chapter and percent. True means at least one row was deleted.
     */
    public boolean deleteNote(final NoteItem note, final boolean syncToCloud) {
        if (note != null) {
            if (syncToCloud) {
                this.syncBookmarkAdd(note);
            }
            final String id = note.getBookId();
            final String chapter = note.getChapterId();
            // Percent is matched as text, so it must format the same way saveNote stored it, e.g.
            // 0.5f becomes "0.5" both times.
            final String percent = String.valueOf(note.getPercent());
            return this.hasHighlightAt(id, chapter, percent);
        }
        return false;
    }
    
    /**
     * Moves every note row of the old book id to the new one. Image rows are updated nowhere here
     * and keep the old book_id.
     */
    public void changeBookId(final String bookId, final String newBookId) {
        final ContentValues values = new ContentValues();
        values.put("book_id", newBookId);
        this.updateNoteRows(values, " book_id=?", new String[] { bookId });
    }
    
    public Cursor queryChapterHighlights(final String bookId, final String chapterId) {
        final Cursor cursor = this.queryNoteRows("book_id=? AND chapter_id=? AND _type=2", new String[] { bookId, chapterId }, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }
    
    /**
     * Returns true only if at least one row with that operate id was updated; a null or empty id
     * returns false before any query.
     */
    public boolean updateNoteContent(final String noteId, final String newNote) {
        if (noteId == null || noteId.equals("")) {
            return false;
        }
        final ContentValues values = new ContentValues();
        values.put("_note", newNote);
        return this.updateNoteRows(values, "_note_operateid=?", new String[] { noteId }) != 0;
    }
    
    /**
     * These three keyword setters do nothing for an empty operate id, and otherwise update every
     * row carrying that id. One writes the online column only, one writes both columns and one
     * writes the local column only.
     */
    public void updateOnlineKeyword(final String operateId, final String content) {
        if (TextUtils.isEmpty(operateId)) {
            return;
        }
        final ContentValues cv = new ContentValues();
        cv.put("_rich_keyword_online", content);
        this.updateNoteRows(cv, "_note_operateid=?", new String[] { operateId });
    }
    
    public void updateKeywords(final String operateId, final String content) {
        if (TextUtils.isEmpty(operateId)) {
            return;
        }
        final ContentValues cv = new ContentValues();
        cv.put("_rich_keyword", content);
        cv.put("_rich_keyword_online", content);
        this.updateNoteRows(cv, "_note_operateid=?", new String[] { operateId });
    }
    
    public void updateLocalKeyword(final String operateId, final String content) {
        if (TextUtils.isEmpty(operateId)) {
            return;
        }
        final ContentValues cv = new ContentValues();
        cv.put("_rich_keyword", content);
        this.updateNoteRows(cv, "_note_operateid=?", new String[] { operateId });
    }
    
    /**
     * Inserts one image row using the BookDetail slot mapping noted at addImageFromCursor. The
     * inserted uri is dropped.
     */
    public void insertImageRecord(final BookDetail image) {
        final ContentValues values = new ContentValues();
        values.put("book_id", image.getId());
        values.put("note_operateid", image.getName());
        values.put("image_action", image.getPath());
        values.put("image_name", image.getCover());
        values.put("image_local_url", image.getAuthor());
        values.put("image_remote_url", image.getState());
        this.insertImageRow(values);
    }
    
    /**
     * Deletes locally only after applyCloudAction with "del" succeeds. Book ids containing '/'
     * pass that step at once.
     */
    public boolean deleteNoteRecord(final ReadingNote note) {
        if (note == null) {
            return false;
        }
        if (this.applyCloudAction(note, "del")) {
            return this.deleteNoteByOperateId(String.valueOf(note.operateId));
        }
        return false;
    }
    
    /**
     * Removes the type-2 rows with that operate id and every image row of the note. The result
     * reflects only the note rows.
     */
    public boolean deleteNoteByOperateId(final String noteId) {
        final int result = this.deleteNoteRows(" _note_operateid=? AND _type=2", new String[] { noteId });
        this.deleteNoteImages(noteId);
        return result != 0;
    }
    
    public Cursor queryBookNotes(final String bookId) {
        final Cursor cursor = this.queryNoteRows(" book_id=? AND _type=2", new String[] { bookId }, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }
    
    public Cursor queryNotesByLabel(final String label) {
        final Cursor cursor = this.queryNoteRows(" _lable=? AND _type=2", new String[] { label }, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }
    
    public Cursor queryNoteByOperateId(final String noteId) {
        final Cursor cursor = this.queryNoteRows("_note_operateid=? AND _type=2", new String[] { noteId }, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }
    
    public Cursor queryBookHighlights(final String bookId) {
        final Cursor cursor = this.queryNoteRows("book_id=? AND _type=1", new String[] { bookId }, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }
    
    /**
     * Deletes every type-1 row of the book and returns whether any were deleted.
     */
    public boolean hasHighlights(final String bookId) {
        final int result = this.deleteNoteRows("book_id=? AND _type=1", new String[] { bookId });
        return result != 0;
    }
    
    public Cursor queryBookBookmarks(final String bookId) {
        final Cursor cursor = this.queryNoteRows("book_id=? AND _type=0", new String[] { bookId }, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }
    
    /**
     * Deletes every type-0 row of the book and returns whether any were deleted. saveNote relies
     * on this through hasBookmark for automatic bookmarks.
     */
    public boolean hasBookmarks(final String bookId) {
        final int result = this.deleteNoteRows("book_id=? AND _type=0", new String[] { bookId });
        return result != 0;
    }
    
    /**
     * Deletes all rows of the book, whatever their type, plus all of its image rows.
     */
    public boolean deleteBookNotes(final String bookId) {
        final int result = this.deleteNoteRows("book_id=?", new String[] { bookId });
        this.deleteBookImages(bookId);
        return result != 0;
    }
    
    public boolean hasBookmark(final NoteItem note) {
        if (note == null) {
            return false;
        }
        final String bookId = note.getBookId();
        return this.hasBookmarks(bookId);
    }
    
    /**
     * First records a cloud "del" for each type-2 row, then deletes those rows and all image rows
     * of the book. An exception while recording is printed and swallowed, so the local delete
     * below still runs. The cursor is closed in finally even if the loop fails.
     */
    public boolean deleteAllBookNotes(final String bookId) {
        if (bookId == null || bookId.equals("")) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = this.queryBookNotes(bookId);
            if (cursor != null) {
                do {
                    this.applyCloudAction(this.cursorToNote(cursor, NoteType.NOTE), "del");
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        final int result = this.deleteNoteRows("book_id=? AND _type=2", new String[] { bookId });
        this.deleteBookImages(bookId);
        return result != 0;
    }
    
    /**
     * Replays each type-1 row of the book through syncBookmarkAdd, then deletes those rows. It
     * returns whether any row was deleted.
     */
    public boolean restoreHighlights(final String bookId) {
        if (bookId == null || bookId.equals("")) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = this.queryBookHighlights(bookId);
            if (cursor != null) {
                do {
                    final NoteItem noteItem = new NoteItem();
                    noteItem.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
                    noteItem.setBookName(cursor.getString(cursor.getColumnIndex("book_name")));
                    noteItem.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
                    noteItem.setChapterName(cursor.getString(cursor.getColumnIndex("chapter_name")));
                    noteItem.setLabel(cursor.getString(cursor.getColumnIndex("_lable")));
                    noteItem.setPercent(cursor.getFloat(cursor.getColumnIndex("_percent")));
                    noteItem.createTime = cursor.getString(cursor.getColumnIndex("localcreatetime"));
                    this.syncBookmarkAdd(noteItem);
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return this.hasHighlights(bookId);
    }
    
    /**
     * Records a cloud change for each row of the book by type: bookmarks go through
     * syncBookmarkAdd and notes get a "del" record. Other types are skipped. Then it deletes all
     * note and image rows of the book.
     */
    public synchronized boolean deleteBookData(final String bookId) {
        if (bookId == null || bookId.equals("")) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = this.queryBookRows(bookId);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    final int type = cursor.getInt(cursor.getColumnIndex("_type"));
                    if (type == NoteType.BOOKMARK.getValue()) {
                        final NoteItem noteItem = new NoteItem();
                        noteItem.setBookId(cursor.getString(cursor.getColumnIndex("book_id")));
                        noteItem.setBookName(cursor.getString(cursor.getColumnIndex("book_name")));
                        noteItem.setChapterId(cursor.getString(cursor.getColumnIndex("chapter_id")));
                        noteItem.setChapterName(cursor.getString(cursor.getColumnIndex("chapter_name")));
                        noteItem.setLabel(cursor.getString(cursor.getColumnIndex("_lable")));
                        noteItem.setPercent(cursor.getFloat(cursor.getColumnIndex("_percent")));
                        noteItem.createTime = cursor.getString(cursor.getColumnIndex("localcreatetime"));
                        this.syncBookmarkAdd(noteItem);
                    }
                    else if (type == NoteType.NOTE.getValue()) {
                        final ReadingNote readingNote = this.cursorToNote(cursor, NoteType.NOTE);
                        this.applyCloudAction(readingNote, "del");
                    }
                } while (cursor.moveToNext());
                cursor.close();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return this.deleteBookNotes(bookId);
    }
    
    public Cursor queryBookRows(final String bookId) {
        final Cursor cursor = this.queryNoteRows("book_id=?", new String[] { bookId }, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }
    
    /**
     * For each note of the book with an empty online keyword, sends each of its pending images.
     * Only the last image of a note is passed true, e.g. with 3 images indices 0 and 1 get false
     * and index 2 gets true. A single image gets true, and a note with none sends nothing.
     */
    public void uploadPendingImages(final String bookId) {
        for (final ReadingNote note : (List<ReadingNote>) this.queryUnsyncedNotes(bookId)) {
            final List images = this.queryPendingUploads(note.operateId);
            final int count = images.size();
            for (int i = 0; i < count - 1; ++i) {
                final BookDetail image = (BookDetail) images.get(i);
                this.uploadImage(image, false);
            }
            if (count > 0) {
                final BookDetail imag = (BookDetail) images.get(count - 1);
                this.uploadImage(imag, true);
            }
        }
    }
    
    /**
     * Background thread for image downloads; it is created lazily and never stopped here.
     */
    private HandlerThread downloadThread;
    
    public void downloadPendingImages(final String bookId) {
        final List unsyncNotes = this.queryNotesWithoutLocalImages(bookId);
        // All calls share one thread, started on first use, and it runs the downloads one at a
        // time. It stays alive, since each download's answer is delivered on its looper.
        if (this.downloadThread == null) {
            this.downloadThread = new HandlerThread("IMAGE_DOWNLOAD");
            this.downloadThread.start();
        }
        final Handler downloadHandler = new Handler(this.downloadThread.getLooper());
        // Tasks posted without delay run in post order on the one thread, so each note's task
        // marked true runs after that note's other downloads.
        for (final ReadingNote note : (List<ReadingNote>) unsyncNotes) {
            final List images = this.queryPendingDownloads(note.operateId);
            final int count = images.size();
            for (int i = 0; i < count - 1; ++i) {
                final BookDetail image = (BookDetail) images.get(i);
                downloadHandler.post(this.createImageTask(image, false));
            }
            if (count > 0) {
                final BookDetail imag = (BookDetail) images.get(count - 1);
                downloadHandler.post(this.createImageTask(imag, true));
            }
        }
    }
    
    /**
     * Runs only once no upload row of the note has an empty remote url. Each local url in the
     * local HTML is then swapped for its remote url. The result is stored as the online keyword,
     * the re-read note is saved to the cloud as "add", and the upload rows are deleted.
     */
    public void replaceLocalImageUrls(final String noteId) {
        if (!this.isUploadDone(noteId)) {
            return;
        }
        Cursor c = this.queryNoteByOperateId(noteId);
        String keyword = "";
        if (c != null && c.moveToFirst()) {
            keyword = c.getString(c.getColumnIndex("_rich_keyword"));
        }
        if (keyword.equals("")) {
            return;
        }
        final List<BookDetail> list = this.queryUploadImages(noteId);
        for (final BookDetail image : list) {
            // replaceAll treats the local url as a regex and the remote url as a replacement
            // string, so '.' in a path matches any char, and '$' or '\' in the remote url get
            // special meaning.
            keyword = keyword.replaceAll(image.getAuthor(), image.getState());
        }
        this.updateOnlineKeyword(noteId, keyword);
        c = this.queryNoteByOperateId(noteId);
        final ReadingNote note = this.cursorToNote(c, NoteType.NOTE);
        this.applyCloudAction(note, "add");
        this.deleteUploadImages(noteId);
    }
    
    /**
     * The reverse of replaceLocalImageUrls. It waits until no download row of the note has an
     * empty local url, then swaps remote urls for local ones in the online HTML and stores the
     * result as the local keyword.
     */
    public void replaceRemoteImageUrls(final String noteId) {
        if (!this.isDownloadDone(noteId)) {
            return;
        }
        Cursor c = this.queryNoteByOperateId(noteId);
        String keyword = "";
        if (c != null && c.moveToFirst()) {
            keyword = c.getString(c.getColumnIndex("_rich_keyword_online"));
        }
        if (keyword.equals("")) {
            return;
        }
        final List<BookDetail> images = this.queryDownloadImages(noteId);
        for (final BookDetail image : images) {
            keyword = keyword.replaceAll(image.getState(), image.getAuthor());
        }
        this.updateLocalKeyword(noteId, keyword);
        this.deleteUploadImages(noteId);
    }
    
    /**
     * Lists the book's type-2 notes whose online keyword is exactly "". In SQL a NULL column does
     * not equal "", so such rows are not listed. A null book id gives an empty list, and the
     * cursor is closed before returning.
     */
    public List queryUnsyncedNotes(final String bookId) {
        List notes = new ArrayList();
        if (bookId != null) {
            final Cursor cursor = this.queryNoteRows("book_id=? and _type=2 and _rich_keyword_online=?", new String[] { bookId, "" }, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    notes.add(this.cursorToNote(cursor, NoteType.NOTE));
                    while (cursor.moveToNext()) {
                        notes.add(this.cursorToNote(cursor, NoteType.NOTE));
                    }
                }
                cursor.close();
            }
        }
        return notes;
    }
    
    /**
     * Same as queryUnsyncedNotes, but it matches an empty local keyword. That is the state
     * syncNote leaves while online images are still being fetched.
     */
    public List queryNotesWithoutLocalImages(final String bookId) {
        List notes = new ArrayList();
        if (bookId != null) {
            final Cursor cursor = this.queryNoteRows("book_id=? and _type=2 and _rich_keyword=?", new String[] { bookId, "" }, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    notes.add(this.cursorToNote(cursor, NoteType.NOTE));
                    while (cursor.moveToNext()) {
                        notes.add(this.cursorToNote(cursor, NoteType.NOTE));
                    }
                }
                cursor.close();
            }
        }
        return notes;
    }
    
    public void deleteUploadImages(final String noteId) {
        this.deleteImageRows("note_operateid=? and image_action=?", new String[] { noteId, "upload" });
    }
    
    public void deleteBookImages(final String bookId) {
        this.deleteImageRows("book_id=?", new String[] { bookId });
    }
    
    public void deleteNoteImages(final String noteId) {
        this.deleteImageRows("note_operateid=?", new String[] { noteId });
    }
    
    /**
     * Lists a note's download rows whose local url is still empty, that is, images not yet saved
     * on the device.
     */
    public List queryPendingDownloads(final String noteId) {
        final List images = new ArrayList();
        final Cursor cursor = this.queryImageRows("note_operateid=? and image_action=? and image_local_url=?", new String[] { noteId, "download", "" }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                this.addImageFromCursor(noteId, images, cursor);
                while (cursor.moveToNext()) {
                    this.addImageFromCursor(noteId, images, cursor);
                }
            }
            cursor.close();
        }
        return images;
    }
    
    /**
     * Lists a note's upload rows whose remote url is still empty, that is, images not yet sent.
     */
    public List queryPendingUploads(final String noteId) {
        final List images = new ArrayList();
        final Cursor cursor = this.queryImageRows("note_operateid=? and image_action=? and image_remote_url=?", new String[] { noteId, "upload", "" }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                this.addImageFromCursor(noteId, images, cursor);
                while (cursor.moveToNext()) {
                    this.addImageFromCursor(noteId, images, cursor);
                }
            }
            cursor.close();
        }
        return images;
    }
    
    /**
     * Lists all download rows of the note whatever their url state; replaceRemoteImageUrls uses
     * them for the url swap.
     */
    public List queryDownloadImages(final String noteId) {
        final List images = new ArrayList();
        final Cursor cursor = this.queryImageRows("note_operateid=? and image_action=?", new String[] { noteId, "download" }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                this.addImageFromCursor(noteId, images, cursor);
                while (cursor.moveToNext()) {
                    this.addImageFromCursor(noteId, images, cursor);
                }
            }
            cursor.close();
        }
        return images;
    }
    
    public List queryUploadImages(final String noteId) {
        final List images = new ArrayList();
        final Cursor cursor = this.queryImageRows("note_operateid=? and image_action=?", new String[] { noteId, "upload" }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                this.addImageFromCursor(noteId, images, cursor);
                while (cursor.moveToNext()) {
                    this.addImageFromCursor(noteId, images, cursor);
                }
            }
            cursor.close();
        }
        return images;
    }
    
    /**
     * True when no download row of the note still lacks a local url, which also holds when the
     * note has no image rows or the query returns null.
     */
    public boolean isDownloadDone(final String noteId) {
        final Cursor cursor = this.queryImageRows("note_operateid=? and image_action=? and image_local_url=?", new String[] { noteId, "download", "" }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cursor.close();
                return false;
            }
            cursor.close();
        }
        return true;
    }
    
    /**
     * True when no upload row of the note still lacks a remote url; a null cursor also counts as
     * done.
     */
    public boolean isUploadDone(final String noteId) {
        final Cursor cursor = this.queryImageRows("note_operateid=? and image_action=? and image_remote_url=?", new String[] { noteId, "upload", "" }, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cursor.close();
                return false;
            }
            cursor.close();
        }
        return true;
    }
    
    /**
     * Matches first by operate id, then by book, chapter and label among type-2 rows. The first
     * cursor is closed before the second query, and finally closes whichever is left.
     */
    public boolean hasNote(final NoteItem note) {
        if (note != null) {
            Cursor c = null;
            try {
                c = this.queryNoteByOperateId(String.valueOf(note.operateId));
                if (c != null && c.getCount() > 0) {
                    c.close();
                    return true;
                }
                c = this.queryNoteByLabel(note.getBookId(), note.getChapterId(), note.getLabel());
                if (c != null && c.getCount() > 0) {
                    c.close();
                    return true;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return false;
    }
    
    /**
     * True when a type-1 row exists at the item's book, chapter and percent text; errors are
     * printed and give false.
     */
    public boolean hasSameNote(final NoteItem note) {
        if (note != null) {
            Cursor c = null;
            try {
                final String id = note.getBookId();
                final String chapter = note.getChapterId();
                final String percent = String.valueOf(note.getPercent());
                c = this.queryHighlightAt(id, chapter, percent);
                if (c != null && c.getCount() > 0) {
                    c.close();
                    return true;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if (c != null) {
                    c.close();
                }
            }
        }
        return false;
    }
    
    public Cursor queryNoteByLabel(final String bookId, final String chapterId, final String noteLable) {
        final Cursor cursor = this.queryNoteRows("book_id=? AND chapter_id=? AND _lable=? AND _type=2", new String[] { bookId, chapterId, noteLable }, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }
    
    /**
     * With cloud sync, the local rows are deleted for the first matching row whose "del" record
     * succeeds, and false is returned otherwise. Without it the rows and images are deleted
     * directly.
     */
    public boolean deleteNoteOrBookmark(final String noteId, final boolean enableCloud) {
        if (enableCloud) {
            Cursor cursor = null;
            try {
                cursor = this.queryNoteByOperateId(noteId);
                if (cursor != null) {
                    do {
                        if (this.applyCloudAction(this.cursorToNote(cursor, NoteType.NOTE), "del")) {
                            return this.deleteNoteByOperateId(noteId);
                        }
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return false;
        }
        return this.deleteNoteByOperateId(noteId);
    }
    
    public Cursor queryHighlightAt(final String bookId, final String chapterId, final String percent) {
        final Cursor cursor = this.queryNoteRows("book_id=? AND chapter_id=? AND _percent=? AND _type=1", new String[] { bookId, chapterId, percent }, null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }
    
    /**
     * Deletes the type-1 rows at that position and returns whether any were deleted.
     */
    public boolean hasHighlightAt(final String bookId, final String chapterId, final String percent) {
        final int result = this.deleteNoteRows("book_id=? AND chapter_id=? AND _percent=? AND _type=1", new String[] { bookId, chapterId, percent });
        return result != 0;
    }
    
    public Cursor queryAllNotes() {
        final Cursor cursor = this.queryNoteRows("_type=2", (String[])null, (String)null);
        if (cursor != null) {
            cursor.moveToFirst();
        }
        return cursor;
    }
    
    /**
     * Fills the local url of the download row with this name and note id. That ends its pending
     * state for isDownloadDone and queryPendingDownloads.
     */
    public void setLocalImageUrl(final String name, final String id, final String url) {
        final ContentValues values = new ContentValues();
        values.put("image_local_url", url);
        this.updateImageRows(values, "image_name=? and image_action=? and note_operateid=?", new String[] { name, "download", id });
    }
    
    /**
     * Fills the remote url of the matching upload row. That ends its pending state for
     * isUploadDone and queryPendingUploads.
     */
    public void setRemoteImageUrl(final String name, final String id, final String url) {
        final ContentValues values = new ContentValues();
        values.put("image_remote_url", url);
        this.updateImageRows(values, "image_name=? and image_action=? and note_operateid=?", new String[] { name, "upload", id });
    }
    
    static {
        // The store is created eagerly when the class loads, so getInstance never returns null.
        NoteStore.instance = new NoteStore();
    }
}
