/*
 * Reads and writes the current user's cloud-sync records through the app-wide ContentResolver,
 * spread over several CloudContract URIs. Each public method builds a selection with ?
 * placeholders scoped to UserPrefs.getUSER() and hands it to a private helper tied to one URI and
 * one operation. Inserts report success as a non-null Uri and updates and deletes as a nonzero row
 * count. Methods that return a Cursor leave closing it to the caller. The user column is spelled
 * userid in some selections and userId in others, and saveAnnotation and saveProgress change the
 * object they are given before storing it.
 */
package cn.velvinor.provider.book;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.CloudChapterInfo;
import cn.velvinor.cloud.CloudLinkInfo;
import cn.velvinor.cloud.CloudNoteInfo;
import cn.velvinor.cloud.CloudResourceInfo;
import cn.velvinor.cloud.SettingKey;
import cn.velvinor.provider.cloud.CloudContract;
import cn.velvinor.user.UserPrefs;

/**
 * Helper names do not always match the table they touch, so the URI named in each helper is the
 * reliable guide to which public methods share rows.
 */
public class CloudDao {
	/**
	 * Created lazily by the first getInstance call and reused after that; CloudDao keeps no
	 * per-call state.
	 */
	private static CloudDao instance = null;

	private CloudDao() {}

	public static CloudDao getInstance() {
		if (instance == null) {
			instance = new CloudDao();
		}
		return instance;
	}
	
	
	/**
	 * Returns every SETTING_URI row of the current user; the caller must close the cursor.
	 */
	public Cursor queryChangeRecordsAll() {
		String selection = "userid=?";
		String[] selectionArgs = {UserPrefs.getUSER()};
		Cursor cursor = queryChangeRecords(selection, selectionArgs, null);
		
		return cursor;
	}
	
	/**
	 * The single read path for SETTING_URI, shared by queryChangeRecordsAll and queryByName;
	 * insertChangeRecord and updateChangeRecords write the same URI.
	 */
	private Cursor queryChangeRecords(String selection, String[] selectionArgs, String sortOrder) {
		ContentResolver resolver = ReadingJoyApp.app.getContentResolver();  
		Cursor cursor = resolver.query(CloudContract.SETTING_URI, null, selection, selectionArgs, sortOrder);
		
		return cursor;
	}
	
	private Uri insertChangeRecord(ContentValues values) {
		ContentResolver resolver = ReadingJoyApp.app.getContentResolver();
		Uri uri = resolver.insert(CloudContract.SETTING_URI, values);
		
		return uri;
	}
	
	private int updateChangeRecords(ContentValues values, String selection, String[] selectionArgs) {
		ContentResolver resolver = ReadingJoyApp.app.getContentResolver();
		int count = resolver.update(CloudContract.SETTING_URI, values, selection, selectionArgs);
		
		return count;
	}
	
	
	
	/**
	 * Reads SHELF_MENU_URI (through queryProgress) and is true when at least one row matches user,
	 * name and action. A null cursor or any exception gives false.
	 */
	public boolean hasAction(String name, String action) {
		boolean result = false;
		Cursor cursor = null;
		String selection = "userid=?";
		selection += " AND ";
		selection += "name=? AND ";
		selection += "action=?";
		String[] selectionArgs = { UserPrefs.getUSER(), name, action };
		try {
			cursor = queryProgress(selection, selectionArgs, null);
			if (cursor != null && cursor.moveToNext()) {
				result = true;
				cursor.close();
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
	 * Deletes the matching SHELF_MENU_URI rows and is true only if at least one row was removed.
	 */
	public boolean deleteAction(String name, String action) {
		boolean result = false;
		String selection = "userid=?";
		selection += " AND ";
		selection += "name=? AND ";
		selection += "action=?";
		String[] selectionArgs = { UserPrefs.getUSER(), name, action };
		int count = deleteProgressRecords(selection, selectionArgs);
		if (count != 0) {
			result = true;
		}
		
		return result;
	}
	
	
	/**
	 * Renames every SHELF_MENU_URI row of the user carrying oldName. All such rows change, not
	 * just the first one.
	 */
	public boolean updateName(String oldName, String newName) {
		boolean result = false;
		String selection = "userid=?";
		selection += " AND ";
		selection += "name=?";
		String[] selectionArgs = { UserPrefs.getUSER(), oldName };
		ContentValues values = new ContentValues();
		values.put("name", newName);
		int count = updateSyncRecords(values, selection, selectionArgs);
		if (count != 0) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Deletes from MANUAL_BOOKMARK_URI; deleteAllAnnotationRows, deleteActionRecord and
	 * deleteProgressRecord all go through here.
	 */
	private int deleteAnnotationRows(String selection, String[] selectionArgs) {
		ContentResolver resolver = ReadingJoyApp.app.getContentResolver();  
		int count = resolver.delete(CloudContract.MANUAL_BOOKMARK_URI, selection, selectionArgs);
		
		return count;
	}
	
	/**
	 * Updates VERSION_URI rows; only updateVersion calls it.
	 */
	private int updateAnnotationRows(ContentValues values, String selection, String[] selectionArgs) {
		ContentResolver resolver = ReadingJoyApp.app.getContentResolver();
		int count = resolver.update(CloudContract.VERSION_URI, values, selection, selectionArgs);
		
		return count;
	}
	
	/**
	 * Inserts into VERSION_URI; only insertVersion calls it.
	 */
	private Uri insertAnnotationRecord(ContentValues values) {
		ContentResolver resolver = ReadingJoyApp.app.getContentResolver();  
		Uri uri = resolver.insert(CloudContract.VERSION_URI, values);
		
		return uri;
	}
	
	/**
	 * Inserts into SHELFDATA_URI, the same rows queryResources and deleteResources work on.
	 */
	private Uri insertResourceRecord(ContentValues values) {
		ContentResolver resolver = ReadingJoyApp.app.getContentResolver();  
		Uri uri = resolver.insert(CloudContract.SHELFDATA_URI, values);
		
		return uri;
	}
	
	/**
	 * Sets action on the NOTES_URI rows matched by operateId (through updateNameRecord), the same
	 * rows saveAnnotation inserts.
	 */
	public boolean updateActionByClient(String operateId, String action) {
		boolean result = false;
		String selection = "userId=?";
		selection += " AND ";
		selection += "operateId=?";
		String[] selectionArgs = { UserPrefs.getUSER(), operateId };
		ContentValues values = new ContentValues();
		values.put("action", action);
		int count = updateNameRecord(values, selection, selectionArgs);
		if (count != 0) {
			result = true;
		}
		
		return result;
	}
	
	
	
	/**
	 * Reads SHELF_MENU_URI by id. The int becomes a string because selection args are strings, and
	 * saveSyncItem stores id in the same string form, e.g. 7 becomes "7".
	 */
	public Cursor queryById(int id) {
		String selection = "userid=?";
		selection += " AND ";
		selection += "id=?";
		String[] selectionArgs = { UserPrefs.getUSER(), id + "" };
		Cursor cursor = queryProgress(selection, selectionArgs, null);
		
		return cursor;
	}
	
	
	/**
	 * The selection holds only the user, so the new version goes to every SHELF_MENU_URI row of
	 * that user.
	 */
	public boolean updateVersionById(int version) {
		boolean result = false;
		String selection = "userid=?";
		String[] selectionArgs = { UserPrefs.getUSER() };
		ContentValues values = new ContentValues();
		values.put("version", version);
		int count = updateSyncRecords(values, selection, selectionArgs);
		if (count != 0) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Updates SHELF_MENU_URI; updateName, updateVersionById and updateVersionValue use it.
	 */
	private int updateSyncRecords(ContentValues values, String selection, String[] selectionArgs) {
		ContentResolver resolver = ReadingJoyApp.app.getContentResolver();
		int count = resolver.update(CloudContract.SHELF_MENU_URI, values, selection, selectionArgs);
		
		return count;
	}
	
	/**
	 * Returns the SHELFDATA_URI rows whose resId matches; the caller closes the cursor.
	 */
	public Cursor queryResource(String resId) {
		String selection = "userid=?";
		selection += " AND ";
		selection += "resId=?";
		String[] selectionArgs = { UserPrefs.getUSER(), resId };
		Cursor cursor = queryResources(selection, selectionArgs, null);
		
		return cursor;
	}
	
	/**
	 * True only when at least one SHELFDATA_URI row with this resId was removed.
	 */
	public boolean deleteResource(String resId) {
		boolean result = false;
		String selection = "userid=?";
		selection += " AND ";
		selection += "resId=?";
		String[] selectionArgs = { UserPrefs.getUSER(), resId };
		int count = deleteResources(selection, selectionArgs);
		if (count != 0) {
			result = true;
		}
		
		return result;
	}
	
	
	/**
	 * Returns the AUTO_BOOKMARK_URI rows for the book, the rows saveProgressChange inserts with
	 * namespace as bookId.
	 */
	public Cursor queryBookActions(String bookId) {
		String selection = "userId=?";
		selection += " AND ";
		selection += "bookId=?";
		String[] selectionArgs = { UserPrefs.getUSER(), bookId };
		Cursor cursor = queryBookAction(selection, selectionArgs, null);
		
		return cursor;
	}

	
	/**
	 * Success here means only that no exception was thrown: an update that matches zero rows still
	 * returns true.
	 */
	public boolean setBookAction(String bookId, String action) {
		boolean result = true;
		try {
			String selection = "userId=?";
			selection += " AND ";
			selection += "bookId=?";
			String[] selectionArgs = { UserPrefs.getUSER(), bookId };
			ContentValues values = new ContentValues();
			values.put("action", action);
			updateBookAction(values, selection, selectionArgs);
		} catch (Exception e) {
			result = false;
		}
		
		return result;
	}
	
	
	/**
	 * Looks up NOTES_URI rows by operateId, the column saveAnnotation fills from the note.
	 */
	public Cursor queryOperation(String operationId) {
		String selection = "userId=?";
		selection += " AND ";
		selection += "operateId=?";
		String[] selectionArgs = { UserPrefs.getUSER(), operationId };
		Cursor cursor = querySyncRecords(selection, selectionArgs, null);
		
		return cursor;
	}
	
	
	/**
	 * Deletes NOTES_URI rows by server UUID; true if any were removed.
	 */
	public boolean deleteByServerUUID(String serverUUID) {
		boolean result = false;
		String selection = "userId=?";
		selection += " AND ";
		selection += "serverUUID=?";
		String[] selectionArgs = { UserPrefs.getUSER(), serverUUID };
		int count = deleteSyncRecords(selection, selectionArgs);
		if (count != 0) {
			result = true;
		}
		
		return result;
	}
	
	
	/**
	 * Deletes NOTES_URI rows by operateId; true if any were removed.
	 */
	public boolean deleteByOperateId(String operateId) {
		boolean result = false;
		String selection = "userId=?";
		selection += " AND ";
		selection += "operateId=?";
		String[] selectionArgs = { UserPrefs.getUSER(), operateId };
		int count = deleteSyncRecords(selection, selectionArgs);
		if (count != 0) {
			result = true;
		}
		
		return result;
	}
	
	
	/**
	 * Finds the NOTES_URI row by its clientUUID, then stores both the server UUID and the new
	 * action on it. After this call, deleteByServerUUID and queryByServerUuid can find the row.
	 */
	public boolean updateActionByUuid(String action, String serverUUID, String clientUUID) {
		boolean result = false;
		String selection = "userId=?";
		selection += " AND ";
		selection += "clientUUID=?";
		String[] selectionArgs = { UserPrefs.getUSER(), clientUUID };
		ContentValues values = new ContentValues();
		values.put("action", action);
		values.put("serverUUID", serverUUID);
		int count = updateNameRecord(values, selection, selectionArgs);
		if (count != 0) {
			result = true;
		}
		
		return result;
	}
	
	
	/**
	 * annotation must not be null, since its clientUuid is read directly. The value is the one
	 * saveAnnotation generated when the row was stored.
	 */
	public Cursor queryByClientUuid(CloudNoteInfo annotation) {
		String selection = "userId=?";
		selection += " AND ";
		selection += "clientUUID=?";
		String[] selectionArgs = { UserPrefs.getUSER(), annotation.clientUuid };
		Cursor cursor = querySyncRecords(selection, selectionArgs, null);
		
		return cursor;
	}
	
	
	/**
	 * The serverUUID column is matched against the annotation's serverUuid field, the same field
	 * saveAnnotation writes there.
	 */
	public Cursor queryByServerUuid(CloudNoteInfo annotation) {
		String selection = "userId=?";
		selection += " AND ";
		selection += "serverUUID=?";
		String[] selectionArgs = { UserPrefs.getUSER(), annotation.serverUuid };
		Cursor cursor = querySyncRecords(selection, selectionArgs, null);
		
		return cursor;
	}
	
	
	/**
	 * Writes to BOOK_COVER_URI, with the link's namespace in the bookid column. A null link
	 * returns false without any insert.
	 */
	public boolean saveBookLink(CloudLinkInfo link) {
		boolean result = false;
		if (link != null) {
			ContentValues values = new ContentValues();
			values.put("userid", UserPrefs.getUSER());
			values.put("bookid", link.namespace);
			values.put("url", link.url);
			Uri uri = insertBookLink(values);
			if (uri != null) {
				result = true;
			}
		}
		
		return result;
	}
	
	
	/**
	 * Maps resource fields onto SHELFDATA_URI columns: category goes into action and description
	 * into path. A null resource returns false.
	 */
	public boolean saveResource(CloudResourceInfo resource) {
		boolean result = false;
		if (resource != null) {
			ContentValues values = new ContentValues();
			values.put("userid", UserPrefs.getUSER());
			values.put("resId", resource.resourceId);
			values.put("resName", resource.resourceName);
			values.put("sortId", resource.sortId);
			values.put("sortName", resource.sortName);
			values.put("action", resource.category);
			values.put("path", resource.description);
			Uri uri = insertResourceRecord(values);
			if (uri != null) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Inserts into BOOK_COVER_URI; saveBookLink is the only caller.
	 */
	private Uri insertBookLink(ContentValues values) {
		ContentResolver resolver = ReadingJoyApp.app.getContentResolver();  
		Uri uri = resolver.insert(CloudContract.BOOK_COVER_URI, values);
		
		return uri;
	}
	
	/**
	 * Inserts into AUTO_BOOKMARK_URI; saveProgressChange is the only caller.
	 */
	private Uri insertBookAction(ContentValues values) {
		ContentResolver resolver = ReadingJoyApp.app.getContentResolver();  
		Uri uri = resolver.insert(CloudContract.AUTO_BOOKMARK_URI, values);
		
		return uri;
	}
	
	private Cursor queryBookAction(String selection, String[] selectionArgs, String sortOrder) {
		ContentResolver resolver = ReadingJoyApp.app.getContentResolver();  
		Cursor cursor = resolver.query(CloudContract.AUTO_BOOKMARK_URI, null, selection, selectionArgs, sortOrder);
		
		return cursor;
	}
	
	 /**
	  * Updates AUTO_BOOKMARK_URI; setBookAction and updateProgressValues use it.
	  */
	 private int updateBookAction(ContentValues values, String selection,
	 String[] selectionArgs) {
	 ContentResolver resolver = ReadingJoyApp.app
	 .getContentResolver();
	 int count = resolver.update(CloudContract.AUTO_BOOKMARK_URI, values,
	 selection, selectionArgs);
	
	 return count;
	 }
	
	 /**
	  * Reads SHELFDATA_URI; queryResource and queryAllResources use it.
	  */
	 private Cursor queryResources(String selection, String[] selectionArgs, String sortOrder) {
		 ContentResolver resolver = ReadingJoyApp.app.getContentResolver();  
		 Cursor cursor = resolver.query(CloudContract.SHELFDATA_URI, null, selection, selectionArgs, sortOrder);
	
		 return cursor;
	 }
	
	 /**
	  * Returns every SHELFDATA_URI row of the current user.
	  */
	 public Cursor queryAllResources() {
		 String selection = "userid=?";
		 String[] selectionArgs = {UserPrefs.getUSER()};
		 Cursor cursor = queryResources(selection, selectionArgs, null);
		
		 return cursor;
	 }
	
	 private int deleteResources(String selection, String[] selectionArgs) {
		 ContentResolver resolver = ReadingJoyApp.app.getContentResolver();
		 int count = resolver.delete(CloudContract.SHELFDATA_URI, selection, selectionArgs);
		
		 return count;
	 }
	
	/**
	 * Reads SHELF_MENU_URI; hasAction, queryById and queryAllProgress use it.
	 */
	private Cursor queryProgress(String selection, String[] selectionArgs, String sortOrder) {
		ContentResolver resolver = ReadingJoyApp.app.getContentResolver();  
		Cursor cursor = resolver.query(CloudContract.SHELF_MENU_URI, null, selection, selectionArgs, sortOrder);
		
		return cursor;
	}
	
	/**
	 * Returns every SHELF_MENU_URI row of the current user.
	 */
	public Cursor queryAllProgress() {
		String selection = "userid=?";
		String[] selectionArgs = new String[1];
		selectionArgs[0] = UserPrefs.getUSER();
		Cursor cursor = queryProgress(selection, selectionArgs, null);
		
		return cursor;
	}
	
	/**
	 * Clears the user's SHELF_MENU_URI rows and returns false if there were none.
	 */
	public boolean deleteAllProgress() {
		boolean result = false;
		String selection = "userid=?";
		String[] selectionArgs = { UserPrefs.getUSER() };
		int count = deleteProgressRecords(selection, selectionArgs);
		if (count != 0) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Inserts into SHELF_MENU_URI; saveSyncItem is the only caller.
	 */
	private Uri insertProgress(ContentValues values) {
		ContentResolver resolver = ReadingJoyApp.app.getContentResolver();  
		Uri uri = resolver.insert(CloudContract.SHELF_MENU_URI, values);
		
		return uri;
	}
	
	/**
	 * Deletes from SHELF_MENU_URI; deleteAction and deleteAllProgress use it.
	 */
	private int deleteProgressRecords(String selection, String[] selectionArgs) {
		ContentResolver resolver = ReadingJoyApp.app.getContentResolver();
		int count = resolver.delete(CloudContract.SHELF_MENU_URI, selection, selectionArgs);
		
		return count;
	}
	
	/**
	 * Always inserts, without checking for an existing row with the same id. issync and version
	 * start at -1, and color and background start as empty strings. id is stored as a string so
	 * that queryById and updateVersionValue match it.
	 */
	public boolean saveSyncItem(String name, String action, int id) {
		boolean result = false;
		ContentValues values = new ContentValues();
		values.put("userid", UserPrefs.getUSER());
		values.put("id", id + "");
		values.put("name", name);
		values.put("action", action);
		values.put("issync", -1);
		values.put("version", -1);
		values.put("color", "");
		values.put("background", "");
		Uri uri = insertProgress(values);
		if (uri != null) {
			result = true;
		}
		return result;
	}
	
	// Updates the stored version when a row for the tag exists, inserts one otherwise
	public boolean saveVersion(int version, String tag) {
		Cursor cursor = null;
		boolean result = false;
		String selection = "userid=?";
		selection += " AND ";
		selection += "name=?";
		String[] selectionArgs = { UserPrefs.getUSER(), tag };
		try {
			// Only whether a first row exists matters here: it picks between updateVersion and
			// insertVersion. Any exception leaves the result false.
			cursor = queryResourceRecords(selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				result = updateVersion(tag, version);
			} else {
				result = insertVersion(tag, version);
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
	 * Reads VERSION_URI; saveVersion and getVersion use it.
	 */
	private Cursor queryResourceRecords(String selection, String[] selectionArgs, String sortOrder) {
		ContentResolver resolver = ReadingJoyApp.app.getContentResolver();
		Cursor cursor = resolver.query(CloudContract.VERSION_URI, null, selection, selectionArgs, sortOrder);
		
		return cursor;
	}
	
	/**
	 * Adds a VERSION_URI row for the tag; saveVersion reaches it only when no row for the tag was
	 * found.
	 */
	private boolean insertVersion(String tag, int version) {
		boolean result = false;
		ContentValues values = new ContentValues();
		values.put("userid", UserPrefs.getUSER());
		values.put("name", tag);
		values.put("version", version);
		Uri uri = insertAnnotationRecord(values);
		if (uri != null) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Sets the version on all VERSION_URI rows for the user and tag, and is true if any row
	 * changed.
	 */
	private boolean updateVersion(String tag, int version) {
		boolean result = false;
		String selection = "userid=?";
		selection += " AND ";
		selection += "name=?";
		String[] selectionArgs = { UserPrefs.getUSER(), tag };
		ContentValues values = new ContentValues();
		values.put("version", version);
		int count = updateAnnotationRows(values, selection, selectionArgs);
		if (count != 0) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Returns -1 when no row exists for the tag or when reading fails. For example, after
	 * saveVersion(5, "x"), getVersion("x") returns 5, while a tag that was never saved returns -1.
	 */
	public int getVersion(String tag) {
		Cursor cursor = null;
		int result = -1;
		String selection = "userid=?";
		selection += " AND ";
		selection += "name=?";
		String[] selectionArgs = { UserPrefs.getUSER(), tag };
		try {
			cursor = queryResourceRecords(selection, selectionArgs, null);
			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getInt(cursor.getColumnIndex("version"));
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			result = -1;
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return result;
	}
	
	
	/**
	 * Unlike updateVersionById, this one narrows the SHELF_MENU_URI update to a single id, given
	 * in the string form saveSyncItem stored.
	 */
	public boolean updateVersionValue(int id, int version) {
		boolean result = false;
		String selection = "userid=?";
		selection += " AND ";
		selection += "id=?";
		String[] selectionArgs = { UserPrefs.getUSER(), id + "" };
		ContentValues values = new ContentValues();
		values.put("version", version);
		int count = updateSyncRecords(values, selection, selectionArgs);
		if (count != 0) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Always inserts a new SETTING_URI row, even if one already exists for the key.
	 * updateNameValue changes existing rows, and queryByName shows whether one is there.
	 */
	public boolean saveNameChange(SettingKey key, String oldValue, String newValue) {
		boolean result = false;
		ContentValues values = new ContentValues();
		values.put("userid", UserPrefs.getUSER());
		values.put("name", key.getValue());
		values.put("oldvalue", oldValue);
		values.put("newvalue", newValue);
		Uri uri = insertChangeRecord(values);
		if (uri != null) {
			result = true;
		}
		
		return result;
	}
	
	
	/**
	 * Returns the SETTING_URI rows whose name equals the key's value.
	 */
	public Cursor queryByName(SettingKey key) {
		String selection = "userid=?";
		selection += " AND ";
		selection += "name=?";
		String[] selectionArgs = { UserPrefs.getUSER(), key.getValue() };
		Cursor cursor = queryChangeRecords(selection, selectionArgs, null);
		
		return cursor;
	}
	
	/**
	 * Overwrites oldvalue and newvalue on every SETTING_URI row for the key; false when the key
	 * has no row.
	 */
	public boolean updateNameValue(SettingKey key, String oldValue, String newValue) {
		boolean result = false;
		String selection = "userid=?";
		selection += " AND ";
		selection += "name=?";
		String[] selectionArgs = { UserPrefs.getUSER(), key.getValue() };
		ContentValues values = new ContentValues();
		values.put("oldvalue", oldValue);
		values.put("newvalue", newValue);
		int count = updateChangeRecords(values, selection, selectionArgs);
		if (count != 0) {
			result = true;
		}
		
		return result;
	}
	
	
	/**
	 * Inserts an AUTO_BOOKMARK_URI row keyed by the chapter's namespace, holding both values and
	 * the chapter's action. Duplicates are not checked, and updateProgressValues changes an
	 * existing row.
	 */
	public boolean saveProgressChange(CloudChapterInfo chapter, String localValue, String cloudValue) {
		boolean result = false;
		ContentValues values = new ContentValues();
		values.put("userId", UserPrefs.getUSER());
		values.put("bookId", chapter.namespace);
		values.put("localValue", localValue);
		values.put("cloudValue", cloudValue);
		values.put("action", chapter.action);
		Uri uri = insertBookAction(values);
		if (uri != null) {
			result = true;
		}
		
		return result;
	}
	
	
	/**
	 * Updates every AUTO_BOOKMARK_URI row for the book, which means all rows sharing the
	 * namespace, whatever their chapter.
	 */
	public boolean updateProgressValues(CloudChapterInfo chapter, String localValue, String cloudValue) {
		boolean result = false;
		String selection = "userId=?";
		selection += " AND ";
		selection += "bookId=?";
		String[] selectionArgs = { UserPrefs.getUSER(), chapter.namespace };
		ContentValues values = new ContentValues();
		values.put("localValue", localValue);
		values.put("cloudValue", cloudValue);
		values.put("action", chapter.action);
		int count = updateBookAction(values, selection, selectionArgs);
		if (count != 0) {
			result = true;
		}
		
		return result;
	}
	
	public Cursor queryAllBookActions() {
		String selection = "userId=?";
		String[] selectionArgs = { UserPrefs.getUSER() };
		Cursor cursor = queryBookAction(selection, selectionArgs, null);
		
		return cursor;
	}
	
	/**
	 * Uses the curUserId column on KNOWLEDGE_FAVORITE_URI rather than the userid or userId used elsewhere.
	 */
	public void deleteCurrentUserRecords() {
		deleteCurUserRows("curUserId=?", new String[]{UserPrefs.getUSER()});
	}
	
	private int deleteCurUserRows(String selection, String[] selectionArgs) {
		ContentResolver resolver = ReadingJoyApp.app.getContentResolver();
		int count = resolver.delete(CloudContract.KNOWLEDGE_FAVORITE_URI, selection, selectionArgs);
		
		return count;
	}
	
	/**
	 * Changes the passed object first: createDate becomes now and clientUuid gets a fresh UUID, so
	 * each call makes a new clientUUID even for the same note.
	 */
	public boolean saveAnnotation(CloudNoteInfo annotation) {
		boolean result = false;
		if (annotation != null) {
			annotation.createDate = System.currentTimeMillis();
			annotation.clientUuid = UserPrefs.generateUuid();
			ContentValues values = new ContentValues();
			values.put("userid", UserPrefs.getUSER());
			values.put("clientUUID", annotation.clientUuid);
			// queryByClientUuid and queryByServerUuid rely on the clientUuid and serverUuid mapping.
			values.put("serverUUID", annotation.serverUuid);
			values.put("bookmarkIdRef", annotation.bookmarkIdRef);
			values.put("bookId", annotation.bookId);
			values.put("resourceName", annotation.resourceName);
			values.put("chapterId", annotation.chapterId);
			values.put("chapterName", annotation.chapterName);
			values.put("action", annotation.action);
			values.put("startOffset", annotation.startOffset);
			values.put("endOffset", annotation.endOffset);
			values.put("keyword", annotation.keyword);
			values.put("richKeyword", annotation.richKeyword);
			values.put("createDate", annotation.createDate);
			values.put("type", annotation.type);
			values.put("color", annotation.color);
			values.put("alpha", annotation.alpha);
			values.put("comment", annotation.comment);
			values.put("operateId", annotation.operateId);
			values.put("noteStart", annotation.noteStart);
			values.put("noteEnd", annotation.noteEnd);
			values.put("percent", annotation.percent);
			// Stores the note in NOTES_URI, the rows the clientUUID, serverUUID and operateId
			// lookups read.
			Uri uri = insertSyncRecord(values);
			if (uri != null) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Selects the NOTES_URI rows whose action is anything but the literal nop. Under SQL
	 * comparison rules, rows with a NULL action are left out as well.
	 */
	public Cursor queryPendingSyncRecords() {
		String selection = "userId=? AND action<>'nop'";
		String[] selectionArgs = { UserPrefs.getUSER() };
		Cursor cursor = querySyncRecords(selection, selectionArgs, null);
		
		return cursor;
	}
	
	/**
	 * Returns every MANUAL_BOOKMARK_URI row of the current user, the rows saveProgress writes.
	 */
	public Cursor queryAllActionRecords() {
		String selection = "userId=?";
		String[] selectionArgs = { UserPrefs.getUSER() };
		Cursor cursor = queryActionRecords(selection, selectionArgs, null);
		
		return cursor;
	}
	
	private Cursor queryActionRecords(String selection, String[] selectionArgs, String sortOrder) {
		ContentResolver resolver = ReadingJoyApp.app.getContentResolver();
		Cursor cursor = resolver.query(CloudContract.MANUAL_BOOKMARK_URI, null, selection, selectionArgs, sortOrder);
		
		return cursor;
	}
	
	/**
	 * Clears the user's MANUAL_BOOKMARK_URI rows and returns false when none existed.
	 */
	public boolean deleteAllAnnotationRows() {
		boolean result = false;
		String selection = "userId=?";
		String[] selectionArgs = { UserPrefs.getUSER() };
		int count = deleteAnnotationRows(selection, selectionArgs);
		if (count != 0) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Needs an exact createTime match, so the chapter must carry the timestamp saveProgress
	 * stamped on it. A copy with a different createTime deletes nothing and returns false.
	 */
	public boolean deleteActionRecord(CloudChapterInfo chapter) {
		String selection = "userId=? AND bookId=? AND chapterId=? AND createTime=? AND action=?";
		String[] selectionArgs = { UserPrefs.getUSER(), chapter.namespace, chapter.chapterId, chapter.createTime + "", chapter.action };
		return deleteAnnotationRows(selection, selectionArgs) != 0;
	}
	
	/**
	 * Reads NOTES_URI, shared by queryOperation, queryByClientUuid, queryByServerUuid and
	 * queryPendingSyncRecords.
	 */
	private Cursor querySyncRecords(String selection, String[] selectionArgs, String sortOrder) {
		ContentResolver resolver = ReadingJoyApp.app.getContentResolver();
		Cursor cursor = resolver.query(CloudContract.NOTES_URI, null, selection, selectionArgs, sortOrder);
		
		return cursor;
	}
	
	/**
	 * Inserts into NOTES_URI; saveAnnotation is the only caller.
	 */
	private Uri insertSyncRecord(ContentValues values) {
		ContentResolver resolver = ReadingJoyApp.app.getContentResolver();
		Uri uri = resolver.insert(CloudContract.NOTES_URI, values);
		
		return uri;
	}
	
	/**
	 * Updates NOTES_URI; updateActionByClient and updateActionByUuid use it.
	 */
	private int updateNameRecord(ContentValues values, String selection, String[] selectionArgs) {
		ContentResolver resolver = ReadingJoyApp.app.getContentResolver();  
		int count = resolver.update(CloudContract.NOTES_URI, values, selection, selectionArgs);
		
		return count;
	}
	
	/**
	 * Deletes from NOTES_URI by server UUID or operateId.
	 */
	private int deleteSyncRecords(String selection, String[] selectionArgs) {
		ContentResolver resolver = ReadingJoyApp.app.getContentResolver();
		int count = resolver.delete(CloudContract.NOTES_URI, selection, selectionArgs);
		
		return count;
	}
	
	/**
	 * Removes every AUTO_BOOKMARK_URI row for the chapter's namespace, not just the rows for its
	 * chapter.
	 */
	public boolean deleteByBookId(CloudChapterInfo chapter) {
		boolean result = false;
		String selection = "userId=?";
		selection += " AND ";
		selection += "bookId=?";
		String[] selectionArgs = { UserPrefs.getUSER(), chapter.namespace };
		int count = deleteBookAction(selection, selectionArgs);
		if (count != 0) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Deletes from AUTO_BOOKMARK_URI; deleteByBookId is the only caller.
	 */
	private int deleteBookAction(String selection, String[] selectionArgs) {
		ContentResolver resolver = ReadingJoyApp.app.getContentResolver();
		int count = resolver.delete(CloudContract.AUTO_BOOKMARK_URI, selection, selectionArgs);
		
		return count;
	}
	
	/**
	 * Matches percent against the string form of chapter.progress, so the value has to render
	 * exactly as it was stored.
	 */
	public Cursor queryProgressRecord(CloudChapterInfo chapter) {
		String selection = "userId=?";
		selection += " AND ";
		selection += "bookId=?";
		selection += " AND ";
		selection += "chapterId=?";
		selection += " AND ";
		selection += "percent=?";
		selection += " AND ";
		selection += "action=?";
		String[] selectionArgs = { UserPrefs.getUSER(), chapter.namespace, chapter.chapterId, chapter.progress + "", chapter.action };
		Cursor cursor = queryActionRecords(selection, selectionArgs, null);
		
		return cursor;
	}
	
	/**
	 * Stamps createTime on the passed chapter before the insert, so the same object can later find
	 * its row through deleteActionRecord. startOffset is stored as chapterPoint and keyword as
	 * desc.
	 */
	public boolean saveProgress(CloudChapterInfo chapter) {
		boolean result = false;
		if (chapter != null) {
			chapter.createTime = System.currentTimeMillis();
			ContentValues values = new ContentValues();
			values.put("userid", UserPrefs.getUSER());
			values.put("bookId", chapter.namespace);
			values.put("resourceName", chapter.resourceName);
			values.put("chapterId", chapter.chapterId);
			values.put("chapterName", chapter.chapterName);
			values.put("chapterPoint", chapter.startOffset);
			values.put("percent", chapter.progress);
			values.put("type", chapter.type);
			values.put("desc", chapter.keyword);
			values.put("createTime", chapter.createTime);
			values.put("action", chapter.action);
			Uri uri = insertAnnotation(values);
			if (uri != null) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * Inserts into MANUAL_BOOKMARK_URI; saveProgress is the only caller.
	 */
	private Uri insertAnnotation(ContentValues values) {
		ContentResolver resolver = ReadingJoyApp.app.getContentResolver();
		Uri uri = resolver.insert(CloudContract.MANUAL_BOOKMARK_URI, values);
		
		return uri;
	}
	
	/**
	 * Returns true for any non-null chapter, whatever number of rows the delete removed; only a
	 * null chapter gives false.
	 */
	public boolean deleteProgressRecord(CloudChapterInfo chapter) {
		boolean result = false;
		if (chapter != null) {
			String selection = "userId=?";
			selection += " AND ";
			selection += "bookId=?";
			selection += " AND ";
			selection += "chapterId=?";
			selection += " AND ";
			selection += "percent=?";
			selection += " AND ";
			selection += "action=?";
			String[] selectionArgs = { UserPrefs.getUSER(), chapter.namespace, chapter.chapterId, chapter.progress + "", chapter.action };
			deleteAnnotationRows(selection, selectionArgs);
			result = true;
		}
		
		return result;
	}
}
