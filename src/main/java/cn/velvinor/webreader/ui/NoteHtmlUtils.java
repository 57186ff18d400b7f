package cn.velvinor.webreader.ui;

import android.content.ContentValues;
import android.database.Cursor;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.provider.book.WebReaderDao;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.user.UserPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Edited notes (html files) in the note table, the pending sync actions in the action table, and
 * the note sync version of the user.
 */
public class NoteHtmlUtils {

	public static String generateUuid() {
		return UUID.randomUUID().toString();
	}

	/** Sync version of the notes of this user; "0" before the first sync. */
	public static String getSyncVersion() {
		// Keyed per user, so a user who never synced starts from "0" after switching accounts.
		return ReadingJoyApp.sysInfo.getString("NoteSyncVersion_" + UserPrefs.getUSER(), "0");
	}

	public static void saveSyncVersion(String version) {
		ReadingJoyApp.sysInfo.putString("NoteSyncVersion_" + UserPrefs.getUSER(), version);
	}

	private static NoteEdit readNote(Cursor c) {
		NoteEdit n = new NoteEdit();
		n.rowId = c.getInt(c.getColumnIndex("_id"));
		n.bookId = c.getString(c.getColumnIndex("bookId"));
		n.bookname = c.getString(c.getColumnIndex("bookname"));
		n.clientId = c.getString(c.getColumnIndex("clientId"));
		n.serverId = c.getString(c.getColumnIndex("serverId"));
		n.htmlPath = c.getString(c.getColumnIndex("htmlPath"));
		n.cloudPath = c.getString(c.getColumnIndex("cloudPath"));
		n.isUpload = c.getString(c.getColumnIndex("isUpload"));
		// The column is spelled eidtDate in the table, and toValues writes the same key.
		n.editDate = c.getLong(c.getColumnIndex("eidtDate"));
		return n;
	}

	/**
	 * _id is left out, so an insert gets a new row id.
	 */
	private static ContentValues toValues(NoteEdit n) {
		ContentValues values = new ContentValues();
		values.put("bookId", n.bookId);
		values.put("bookname", n.bookname);
		values.put("clientId", n.clientId);
		values.put("serverId", n.serverId);
		values.put("htmlPath", n.htmlPath);
		values.put("cloudPath", n.cloudPath);
		values.put("isUpload", n.isUpload);
		values.put("eidtDate", n.editDate);
		return values;
	}

	public static List queryAllNotes() {
		List notes = new ArrayList();
		// Newest edits first.
		Cursor c = WebReaderDao.getInstance().queryWebReaderRecords(null, null, "eidtDate DESC");
		if (c != null) {
			for (boolean has = c.getCount() > 0; has; has = c.moveToNext()) {
				notes.add(readNote(c));
			}
			c.close();
		}
		return notes;
	}

	public static NoteEdit queryNoteById(String id) {
		NoteEdit n = null;
		Cursor c = WebReaderDao.getInstance().queryWebReaderRecords("_id = ?", new String[] { id }, null);
		if (c != null) {
			if (c.getCount() > 0) {
				n = readNote(c);
			}
			c.close();
		}
		return n;
	}

	/** Pending sync actions, oldest first; content holds the action. */
	public static List queryAllNoteActions() {
		List actions = new ArrayList();
		Cursor c = WebReaderDao.getInstance().queryWebReaderEntries(null, null);
		if (c != null) {
			for (boolean has = c.getCount() > 0; has; has = c.moveToNext()) {
				BookmarkOrEdit item = new BookmarkOrEdit();
				// Every action row is marked as an edit, and its pending action goes to content.
				item.isEdit = true;
				item.noteEdit = readNote(c);
				item.content = c.getString(c.getColumnIndex("doAction"));
				actions.add(item);
			}
			c.close();
		}
		return actions;
	}

	public static void insertNoteWithAction(NoteEdit n, String action) {
		ContentValues values = toValues(n);
		values.put("doAction", action);
		WebReaderDao.getInstance().insertWebReaderEntry(values);
	}

	public static void saveNoteAction(BookmarkOrEdit item) {
		insertNoteWithAction(item.noteEdit, item.content);
	}

	/** Drops the pending actions of the note. */
	public static void deleteNoteByClientId(String clientId) {
		WebReaderDao.getInstance().deleteWebReaderEntry("clientId = ?", new String[] { clientId });
	}

	public static void deleteNoteById(String id) {
		WebReaderDao.getInstance().deleteWebReaderRecord("_id = ?", new String[] { id });
	}

	public static void updateNoteHtmlPath(String id, String htmlPath) {
		ContentValues values = new ContentValues();
		values.put("htmlPath", htmlPath);
		WebReaderDao.getInstance().updateWebReaderRecord(values, "_id = ?", new String[] { id });
	}

	/** Records the server id and cloud url once the note is uploaded. */
	public static void updateNoteServerInfo(String clientId, String serverId, String cloudPath) {
		ContentValues values = new ContentValues();
		values.put("serverId", serverId);
		values.put("cloudPath", cloudPath);
		// "1" marks the note as uploaded. This applies to every row with that clientId.
		values.put("isUpload", "1");
		WebReaderDao.getInstance().updateWebReaderRecord(values, "clientId = ?", new String[] { clientId });
	}

	/** Stores the notes of the server that are not here yet. */
	public static boolean saveNoteList(List notes) {
		boolean ok = true;
		for (Object o : notes) {
			NoteEdit n = (NoteEdit) o;
			// Notes are matched by clientId, and known ones are skipped rather than updated.
			Cursor c = WebReaderDao.getInstance().queryWebReaderRecords("clientId = ?", new String[] { n.clientId }, null);
			boolean known = c != null && c.getCount() > 0;
			if (c != null) {
				c.close();
			}
			// One failed insert makes the result false, but the remaining notes are still tried.
			if (!known && WebReaderDao.getInstance().insertWebReaderRecord(toValues(n)) == -1) {
				ok = false;
			}
		}
		return ok;
	}

	/** Zips the html file with the local images it shows into dir, named after the book and time. */
	public static File packHtmlWithImages(String htmlPath, String dir, String bookId) {
		List<File> files = new ArrayList<File>();
		File html = new File(htmlPath);
		files.add(html);
		String content = FileUtils.readFile(htmlPath);
		if (content != null) {
			// Only double-quoted src attributes match.
			Matcher m = Pattern.compile("<img[^>]+src=\"([^\"]+)\"", Pattern.CASE_INSENSITIVE).matcher(content);
			while (m.find()) {
				String src = m.group(1).replace("file://", "");
				File image = src.startsWith("/") ? new File(src) : new File(html.getParentFile(), src);
				// Sources that are not local files, such as remote urls, are left out of the zip.
				if (image.exists()) {
					files.add(image);
				}
			}
		}
		// dir is concatenated directly and needs a trailing separator: "/n/" + "42" + millis +
		// ".zip".
		File zip = new File(dir + bookId + System.currentTimeMillis() + ".zip");
		FileUtils.zipFiles(files, zip);
		return zip;
	}
}
