/*
 * Keeps reader auto-bookmarks in step with a server. Pending local changes are read from the cloud
 * table through CloudDao and turned into request parameters or a JSON body. The server reply is
 * parsed into CloudChapterInfo records and written back. Calls must come in order: buildSyncParams
 * or getDataString first fills localRecords, then sync parses the reply into the status and
 * serverVersion fields and applies it, either on the caller thread or on a BackgroundSyncThread.
 * Applying deletes or adds both the reader note and the cloud-table row, saves the server version
 * under "autoBookMark" only if every step succeeded, and reports the outcome through the Handler
 * given to sync.
 */
package cn.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.CloudDao;
import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.reader.NoteType;
import com.velvinor.readeriyd.Annotation;

/**
 * 书签数据云同步
 * 
 */
public class BookmarkSync {

	/**
	 * Used by updateBookDate and the request builders; set only by the constructor.
	 */
	private Context mContext = null;

	/**
	 * Set by sync; notifyResult does nothing while it is null.
	 */
	private Handler handler = null; // Handler
	/**
	 * Top-level "status" of the last reply read by parseRecordList; sync compares it with "ok" and
	 * "conflict".
	 */
	private String status;

	/**
	 * The "serSynVersion" of the last parsed reply; it is passed to waitAndApply and saved after a
	 * fully successful apply.
	 */
	int serverVersion;
	/**
	 * Snapshot of pending local changes taken by buildSyncParams or getDataString. containsLocal
	 * checks incoming records against it, so it is null or out of date if no request was built
	 * first.
	 */
	private List localRecords = null;

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	public BookmarkSync(Context context) {
		mContext = context;
	}

	// 等待资源同步结束后再处理书签
	void waitAndApply(final List local,
			final int serverVersion) {
		// A null resource sync skips the wait. Otherwise the calling thread stays in the empty
		// loop below until isSyncing turns false. The boolean from apply is dropped here, so
		// callers see the outcome only through notifyResult.
		BookSyncManager resourceSync = CloudSyncManager.getInstanceFromApp().getResourceSync();
		while (resourceSync != null && resourceSync.isSyncing()) {
		}
		apply(local, serverVersion);

	}

	// 本地待同步记录中是否已有相同的书签
	private boolean containsLocal(CloudChapterInfo record) {
		// Returns false for a null record, or when no snapshot was taken or the snapshot is empty.
		if (record == null || localRecords == null || localRecords.size() <= 0) {
			return false;
		}

		for (Iterator it = localRecords.iterator(); it.hasNext();) {
			if (isSameRecord((CloudChapterInfo) it.next(), record)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * 根据返回结果，在数据库中CRUD
	 * 
	 * @param local
	 * @param serverVersion
	 */
	private boolean apply(List local, final int serverVersion) {
		// Records are handled in list order, and the loop stops at the first step that returns
		// false. Only deleteRecord and addRecord reassign result. Records with any other action,
		// and added records already pending locally (whose saveRecord result is ignored), leave it
		// unchanged. For example, with [deleted A, added B] where deleting A fails, B is never
		// touched, the version is not saved and the handler gets arg1 2.
		boolean result = true;
		if (local != null && local.size() > 0) {
			for (Iterator i = local.iterator(); i.hasNext();) {
				CloudChapterInfo record = (CloudChapterInfo) i.next();
				// Every server record is stored with type 102, whatever it carried before.
				record.type = 102;
				if ("deleted".equals(record.action)) {
					result = deleteRecord(record);
				} else if ("added".equals(record.action)) {
					// Renames "added" to "add" before saving, the same action saveLocalRecord
					// gives new rows.
					record.action = "add";
					// An incoming bookmark equal to one still pending locally only rewrites the
					// cloud-table row. The reader note, book date and shelf are left alone.
					if (containsLocal(record)) {
						saveRecord(record);
					} else {
						result = addRecord(record);
						touchKey(record.namespace);
						updateBookDate(record.namespace, record.createTime);
					}
				}
				if (result == false) {
					break;
				}

			}
		}
		// The version is saved only when no step failed, or when the list was null or empty. A
		// failed apply therefore keeps the old client version for the next request.
		if (result) {
			result = CloudDao.getInstance().saveVersion(serverVersion, "autoBookMark");
		}
		notifyResult(result);
		return result;
	}

	/**
	 * Second step of deleteRecord, reached only after the cloud-table row was removed.
	 */
	private boolean deleteNote(CloudChapterInfo record) {
		NoteItem entity = toReaderEntity(record, NoteType.AUTO);
		if(entity == null) {
			return false;
		}
		// Despite its name, hasBookmark deletes the book's AUTO (_type 0) rows. Returns true whenever
		// a reader entity could be built, whether or not a row was removed.
		NoteStore.getInstance().hasBookmark(entity);
		return true;
	}

	/**
	 * Writes modifyTime as decimal text into the book's date for the current user. Returns true
	 * only when at least one row was updated. addBookById runs whatever the update result, and
	 * apply ignores the returned value.
	 */
	private boolean updateBookDate(String namespace, long modifyTime) {
		BookDao bookDao = new BookDao();
		boolean ret = bookDao.updateBookDate(mContext, "" + modifyTime, namespace, UserPrefs.getUSER()) > 0;
		BookShelfManager.getInstance(mContext).addBookById(namespace);
		return ret;
	}

	public static synchronized void touchKey(String key) {
	}

	private List queryLocalChanges() {
		// Builds the upload list. Rows with a null or unparseable localValue are dropped. Rows
		// whose local and cloud values compare equal are dropped unless the action is "del", so
		// deletions are always sent. A row with no cloud value compares unequal and is kept. Each
		// kept record carries its row's action. On any exception, the records gathered so far are
		// returned.
		List list = new ArrayList();
		Cursor cur = null;
		try {
			cur = CloudDao.getInstance().queryAllBookActions();
			while (cur != null && cur.moveToNext()) {
				String localValue = cur.getString(cur.getColumnIndex("localValue"));
				String cloudValue = cur.getString(cur.getColumnIndex("cloudValue"));
				String action = cur.getString(cur.getColumnIndex("action"));
				CloudChapterInfo localRecord = parseRecord(localValue);
				CloudChapterInfo cloudRecord = parseRecord(cloudValue);
				if (localRecord == null) {
					continue;
				}
				if (isSameRecord(localRecord, cloudRecord)
						&& !"del".equals(action)) {
					continue;
				}
				localRecord.action = action;
				list.add(localRecord);
			}
			cur.close();
		} catch (Exception e) {
			return list;
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
		return list;
	}

	/**
	 * 阅读器书签转换为同步记录
	 * 
	 * @param entity
	 * @param type
	 * @return
	 */
	public static CloudChapterInfo toRecord(NoteItem entity, int type) {
		if (entity == null) {
			return null;
		}
		// startOffset comes from the entity's chapterIndex, and createTime is parsed from the
		// entity's time string with CloudUtils.parseTime.
		CloudChapterInfo record = new CloudChapterInfo();
		record.namespace = entity.getBookId();
		record.resourceName = entity.getBookName();
		record.keyword = entity.getLabel();
		record.type = type;
		record.startOffset = entity.chapterIndex;
		record.chapterId = entity.getChapterId();
		record.chapterName = entity.getChapterName();
		record.progress = entity.getPercent();
		record.createTime = CloudUtils.parseTime(entity.createTime);
		return record;
	}

	/**
	 * Reverses toRecord, except that startOffset is not copied into the entity and the note type
	 * comes from the noteType argument. createTime is turned back into text with
	 * CloudUtils.formatTime.
	 */
	public static NoteItem toReaderEntity(CloudChapterInfo record, NoteType noteType) {
		if (record == null) {
			return null;
		}
		NoteItem entity = new NoteItem();
		entity.setBookId(record.namespace);
		entity.setBookName(record.resourceName);
		entity.setLabel(record.keyword);
		entity.type = noteType;
		entity.setChapterId(record.chapterId);
		entity.setChapterName(record.chapterName);
		entity.setPercent(record.progress);
		entity.createTime = CloudUtils.formatTime(record.createTime);
		return entity;
	}

	/**
	 * JSON数据转换为 java
	 * 
	 * @param result
	 * @return
	 */
	public static CloudChapterInfo parseRecord(String result) {
		if (result == null) {
			return null;
		}
		CloudChapterInfo record = null;
		// resourceId, chapterId, chaptOffset and localCDate are required. If any is missing or has
		// the wrong type, a JSONException is thrown, printed and the method returns null. keyword
		// and the two names default to empty strings.
		try {
			JSONObject jObj = new JSONObject(result);
			CloudChapterInfo parsed = new CloudChapterInfo();

			parsed.namespace = jObj.getString("resourceId");
			parsed.keyword = jObj.optString("keyword");
			parsed.chapterId = jObj.getString("chapterId");
			parsed.startOffset = jObj.getLong("chaptOffset");
			parsed.createTime = jObj.getLong("localCDate");
			parsed.resourceName = jObj.optString("resourceName");
			parsed.chapterName = jObj.optString("chapterName");
			// An empty position gives progress 0, where parseRecordList uses -1. Otherwise
			// position is decoded with FileUtils.decode and must be JSON. A missing percent gives
			// NaN through optDouble.
			if (jObj.optString("position") == null
					|| jObj.optString("position").equals("")) {
				parsed.progress = 0;
			} else {
				JSONObject jobj = new JSONObject(
						FileUtils.decode(jObj.optString("position")));
				parsed.progress = (float) jobj.optDouble("percent");
			}
			record = parsed;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return record;
	}

	/**
	 * 解析服务器返回的书签列表，并记录状态和服务器版本号
	 * 
	 * @return
	 */
	private List parseRecordList(String result) {
		List chapterArray = null;
		// Null or empty input returns null. So does any JSONException, including a missing
		// bookLabel array, keyword, position or percent. An empty bookLabel array returns an empty
		// list.
		if (result == null || "".equals(result)) {
			return null;
		}
		chapterArray = new ArrayList();
		try {
			JSONObject response = new JSONObject(result);
			// status and serverVersion are stored before the array is read, so they keep the new
			// values even when later parsing fails and null is returned.
			status = response.getString("status");
			serverVersion = response.getInt("serSynVersion");
			JSONArray jArray = response.getJSONArray("bookLabel");
			if (jArray == null || jArray.length() <= 0) {
				return chapterArray;
			}
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject jObj = jArray.getJSONObject(i);

				CloudChapterInfo record = new CloudChapterInfo();
				record.namespace = jObj.getString("resourceId");
				record.keyword = jObj.getString("keyword");
				record.chapterId = jObj.getString("chapterId");
				record.startOffset = jObj.getLong("chaptOffset");
				// The per-item "status" becomes the action that apply matches against "deleted"
				// and "added".
				record.action = jObj.getString("status");
				record.createTime = jObj.getLong("localCDate");
				record.resourceName = jObj.optString("resourceName");
				record.chapterName = jObj.optString("chapterName");
				if (!jObj.getString("position").equals("")) {
					JSONObject jobj = new JSONObject(
							FileUtils.decode(jObj.getString("position")));
					record.progress = (float) jobj.getDouble("percent");
				} else {
					// -1 marks a label that has no position.
					record.progress = -1;
				}

				chapterArray.add(record);
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		return chapterArray;
	}

	/**
	 * 通过 Handler 通知同步结果
	 * 
	 * @param result
	 */
	private void notifyResult(boolean result) {
		// Sends a message with what 153 and arg1 set to 1 on success or 2 on failure; arg2 is
		// always 0.
		if (handler != null) {
			Message msg = handler.obtainMessage();
			msg.what = 153;
			if (result) {
				msg.arg1 = 1;
			} else {
				msg.arg1 = 2;
			}
			msg.arg2 = 0;
			msg.sendToTarget();
		}
	}

	/**
	 * 处理服务器下行数据：无冲突时保存，冲突时返回 1
	 * 
	 * @param result
	 * @param handler
	 * @param isAsyn
	 * @return
	 */
	public int sync(final String result, final Handler handler, final boolean isAsyn) {
		int resultCode = -1;
		if (result != null) {
			CloudUtils.logInfo("下行：" + result);
			// Stored before parsing so that the later apply reports to this handler.
			this.handler = handler;
			final List challists = parseRecordList(result);
			// The server data is applied when there is no local version yet (-1) or the status is
			// "ok" and the list was parsed. Returns 0 when applied, 1 on "conflict", and -1
			// otherwise or when the result is null.
			if (challists != null && (CloudDao.getInstance().getVersion("autoBookMark") == -1 || "ok".equals(status))) {
				// In async mode, BackgroundSyncThread gets this object and the list, and 0 is
				// returned before the apply finishes. Otherwise waitAndApply holds this call until
				// the resource sync ends and the list has been applied.
				if (isAsyn) {
					new BackgroundSyncThread(this, challists).start();
				} else {
					waitAndApply(challists, serverVersion);
				}
				resultCode = 0;
			} else if ("conflict".equals(status)) {// 冲突
				resultCode = 1;
			}
		}
		
		return resultCode;
	}

	public List buildSyncParams(String option) {
		// Refreshes localRecords so that a following apply can recognise incoming records that are
		// still pending locally.
		localRecords = queryLocalChanges();
		List params = CloudUtils.buildParams(mContext, "153");
		// The stored "autoBookMark" version sent as decimal text, for example "-1" before any
		// sync.
		params.add(new BasicNameValuePair("cliSynVersion", CloudDao.getInstance()
				.getVersion("autoBookMark")
				+ ""));
		params.add(new BasicNameValuePair("option", option));
		params.add(new BasicNameValuePair("labels", buildLabelsJson(localRecords)));
		return params;
	}

	
	public boolean deleteRecord(CloudChapterInfo record) {
		boolean ret = false;
		// A null record returns false. The cloud-table row is removed first, and the reader note
		// is touched only if that succeeded.
		if (record != null) {
			ret = CloudDao.getInstance().deleteByBookId(record);
			if (ret) {
				ret = deleteNote(record);
			}
		}
		return ret;
	}

	// 是否存在与云端不一致的本地记录
	public boolean hasLocalChanges() {
		Cursor cur = null;
		boolean changed = false;
		try {
			cur = CloudDao.getInstance().queryAllBookActions();
			// Stops at the first changed row. Rows with no localValue are skipped. A missing cloud
			// value or a "del" action counts as a change at once. Otherwise both values are parsed
			// and compared: if both fail to parse they count as equal, and if only one fails they
			// differ. Any exception returns false.
			while (cur != null && cur.moveToNext()) {
				String localStr = cur
						.getString(cur.getColumnIndex("localValue"));
				String cloudStr = cur
						.getString(cur.getColumnIndex("cloudValue"));
				String action = cur.getString(cur.getColumnIndex("action"));

				if (localStr == null) {
					continue;
				}

				if (cloudStr == null || "del".equals(action)) {
					changed = true;
					break;
				}

				CloudChapterInfo local = parseRecord(localStr);
				CloudChapterInfo cloud = parseRecord(cloudStr);

				changed = !isSameRecord(local, cloud);
				if (changed) {
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			changed = false;
		} finally {
			if (cur != null) {
				cur.close();
				cur = null;
			}
		}
		return changed;
	}

    public boolean addRecord(CloudChapterInfo record) {
		boolean ret = false;
		// The reader note is saved first, and the cloud-table row is written only if that worked,
		// so a failed note leaves the table unchanged.
		if (record != null) {
			ret = saveNote(record);
			if (ret) {
				ret = saveRecord(record);
			}
		}
		return ret;
	}

	/**
	 * 保存单条数据 已存在则更新，否则新增
	 * 
	 * @param record
	 * @return
	 */
	public boolean saveRecord(CloudChapterInfo record) {
		boolean ret = false;
		String json = toJson(record);
		if (json == null) {
			return false;
		}

		if ("added".equals(record.action)) {
			record.action = "add";
		}

		// Update or insert is chosen by whether any row exists for the record's namespace.
		if (this.hasRecord(record)) {
			// The same JSON is passed as both value arguments, while saveLocalRecord passes null
			// for the second one.
			ret = CloudDao.getInstance().updateProgressValues(record, json, json);
		} else {
			ret = CloudDao.getInstance().saveProgressChange(record, json, json);
		}

		return ret;
	}

	private boolean saveNote(CloudChapterInfo record) {
		NoteItem entity = toReaderEntity(record, NoteType.AUTO);
		if (entity == null) {
			return false;
		}
		// Gives -1, and so a false return, when there is no NoteStore instance.
		long ret = NoteStore.getInstance() != null
				? NoteStore.getInstance().saveNote(entity, NoteType.AUTO, false) : -1L;
		Annotation annotation = CloudUtils.toChapterRecord(record);
		// insertBookmark runs even when the note save failed, and its outcome does not change the
		// return value.
		NoteManager.getInstance().insertBookmark(annotation, false, false);
		return ret != -1L;
	}

	/**
	 * 判断表中是否存在单条记录
	 * 
	 * @param record
	 * @return
	 */
	public boolean hasRecord(CloudChapterInfo record) {
		Cursor cursor = null;
		if (record == null) {
			return false;
		}
		try {
			boolean ret = false;
			cursor = CloudDao.getInstance().queryBookActions(record.namespace);
			// Returns true when the query by namespace yields at least one row. Exceptions are
			// printed and give false. The cursor is closed on every path.
			if (cursor != null && cursor.moveToFirst()) {
				ret = true;
			}

			return ret;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
				cursor = null;
			}
		}

		return false;
	}

	/**
	 * 拼接上传本地书签的请求 JSON
	 * 
	 * @return
	 */
	public String getDataString() {
		localRecords = queryLocalChanges();
		// Holds the same data as buildSyncParams but as one JSON object, with option fixed to
		// "toClient" and an empty device_token. If a put throws, it is printed and the partly
		// filled object is still returned.
		JSONObject jo = BookApiUtils.buildBaseJson("153");

		try {
			jo.put("device_token", "");
			jo.put("cliSynVersion", CloudDao.getInstance().getVersion("autoBookMark")
					+ "");
			jo.put("option", "toClient");
			jo.put("labels", buildLabelsJson(localRecords));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return jo.toString();
	}

	/**
	 * 根据字段值标识 保存或者更新表
	 * 
	 * @param record
	 * @return
	 */
	public boolean saveLocalRecord(CloudChapterInfo record) {
		if (record == null) {
			return false;
		}
		boolean ret = false;

		String json = toJson(record);
		if (json == null) {
			return false;
		}
		// An existing row is updated and keeps its action; a new row gets "add". null is passed
		// where saveRecord passes the JSON a second time.
		if (hasRecord(record)) {
			ret = CloudDao.getInstance().updateProgressValues(record, json, null);
		} else {
			record.action = "add";
			ret = CloudDao.getInstance().saveProgressChange(record, json, null);
		}

		return ret;
	}

	/**
	 * 比较两条书签记录是否相同
	 * 
	 * @param first
	 * @param second
	 * @return
	 */
	public static boolean isSameRecord(CloudChapterInfo first, CloudChapterInfo second) {
		if (first == null && second == null) {
			return true;
		}

		if ((first == null) || (second == null)) {
			return false;
		}
		// Compares only namespace, chapterId, startOffset, createTime and progress; keyword,
		// names, action and type are ignored. Because progress is a float compared with !=, a NaN
		// progress never matches.
		if (!first.namespace.equals(second.namespace)) {
			return false;
		}
		if (!first.chapterId.equals(second.chapterId)) {
			return false;
		}
		if (first.startOffset != second.startOffset) {
			return false;
		}

		if (first.createTime != second.createTime) {
			return false;
		}

		if (first.progress != second.progress) {

			return false;
		}

		return true;
	}

	/**
	 * 拼接上行数据，以供服务器接受
	 * 
	 * @return
	 */
	private String buildLabelsJson(List challists) {
		// A null or empty list gives "[]".
		JSONArray labelsArray = new JSONArray();

		if (challists != null && challists.size() > 0) {
			for (int i = 0; i < challists.size(); i++) {
				CloudChapterInfo chapter = (CloudChapterInfo) challists.get(i);
				JSONObject chapInfoObj = new JSONObject();
				try {
					chapInfoObj.put("resourceId", chapter.namespace);
					chapInfoObj.put("keyword", chapter.keyword);
					chapInfoObj.put("chapterId", chapter.chapterId);
					chapInfoObj.put("chaptOffset", chapter.startOffset);
					// Concatenation writes the text "null" when the action is null.
					chapInfoObj.put("action", "" + chapter.action);
					chapInfoObj.put("localCDate", chapter.createTime);
					chapInfoObj.put("resourceName", chapter.resourceName);
					chapInfoObj.put("chapterName", chapter.chapterName);
					JSONObject jObj = new JSONObject();
					jObj.put("percent", chapter.progress);
					// The percent is wrapped in its own JSON object and encoded with
					// FileUtils.encode, which is the form parseRecord and parseRecordList decode.
					chapInfoObj.put("position",
							FileUtils.encode(jObj.toString()));
					// A record whose put throws is skipped, and the rest are still sent.
					labelsArray.put(chapInfoObj);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		return labelsArray.toString();
	}

	/**
	 * 书签记录转换为 JSON
	 * 
	 * @param record
	 * @return
	 */
	public static String toJson(CloudChapterInfo record) {
		if (record == null) {
			return null;
		}

		String json = null;
		// Writes the same fields as an upload label except action, in a form parseRecord can read.
		// Returns null if any put throws.
		JSONObject record_obj = new JSONObject();
		try {
			record_obj.put("resourceId", record.namespace);
			record_obj.put("keyword", record.keyword);
			record_obj.put("chapterId", record.chapterId);
			record_obj.put("chaptOffset", record.startOffset);
			record_obj.put("localCDate", record.createTime);
			record_obj.put("resourceName", record.resourceName);
			record_obj.put("chapterName", record.chapterName);

			JSONObject jObj = new JSONObject();
			jObj.put("percent", record.progress);
			record_obj.put("position", FileUtils.encode(jObj
					.toString()));
		} catch (JSONException e) {
			return json;
		}
		json = record_obj.toString();
		return json;
	}

	public List buildResourceParams(String option, String resourceId) {
		// Works like buildSyncParams but names one resourceId, sends no labels and leaves
		// localRecords untouched.
		List params = CloudUtils.buildParams(mContext, "153");
		params.add(new BasicNameValuePair("cliSynVersion", CloudDao.getInstance()
				.getVersion("autoBookMark")
				+ ""));
		params.add(new BasicNameValuePair("option", option));
		params.add(new BasicNameValuePair("resourceId", resourceId));
		return params;
	}
}
