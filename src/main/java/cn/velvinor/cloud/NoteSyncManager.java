/*
 * Synchronizes reading notes in both directions between the local stores and a cloud service. For
 * upload, buildRequestParams gathers pending local note records through CloudDao and turns them
 * into JSON request parameters. For download, handleDownlink parses the server reply into
 * CloudNoteInfo objects and keeps the reply's status and sync version in fields. On an ok status
 * it hands the list to a NoteSyncThread, whose applyNotes deletes and adds local notes, saves the
 * new version and reports through the Handler that handleDownlink stored. Other public methods
 * query the pending records or undo their local effects.
 */
package cn.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.provider.book.CloudDao;
import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.provider.reading.ReadingNote;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.reader.NoteType;

public class NoteSyncManager {
    private Context mContext = null;
    /**
     * Set by handleDownlink and read later by sendResult on the sync thread; while null, results
     * are silently not reported.
     */
    private Handler handler = null;
    /** 同步结果状态 */
    private String syncStatus;
    /** 服务端同步版本号 */
    private int serverSyncVersion;

    public NoteSyncManager(Context context) {
        mContext = context;
    }

    /**
     * Copies a ReadingNote into a new CloudNoteInfo, returning null for null input. Several fields
     * cross names: highlightStyle becomes type, bookKey becomes color, and chapterIndex and
     * chapterTotal become noteStart and noteEnd. toBean maps them back the same way.
     */
    public static CloudNoteInfo fromBean(ReadingNote bean) {
        CloudNoteInfo bookmark = null;
        if (bean != null) {
            bookmark = new CloudNoteInfo();
            bookmark.bookId = bean.getBookId();
            bookmark.resourceName = bean.getBookName();
            bookmark.type = bean.highlightStyle;
            bookmark.chapterId = bean.getChapterId();
            bookmark.chapterName = bean.getChapterName();
            bookmark.keyword = bean.getLabel();
            bookmark.richKeyword = bean.getRemark();
            bookmark.comment = bean.note;
            bookmark.color = bean.bookKey;
            bookmark.percent = bean.getPercent();
            bookmark.noteStart = bean.chapterIndex;
            bookmark.noteEnd = bean.chapterTotal;
            bookmark.operateId = bean.operateId;
            bookmark.startOffset = bean.selectStartPos;
            bookmark.endOffset = bean.selectEndPos;
        }
        return bookmark;
    }

    /**
     * Request parameters are the common ones from CloudUtils, the local notes version saved by
     * applyNotes (cliSynVersion), the given option, and a "notes" JSON array only when at least
     * one pending record exists. With nothing pending, the request carries only the version and
     * option.
     */
    public List buildRequestParams(String option) {
        List params = CloudUtils.buildParams(mContext, "180");

        params.add(new BasicNameValuePair(
                "cliSynVersion", "" + 
                CloudDao.getInstance().getVersion("notes")));
        params.add(new BasicNameValuePair(
                "option", option));
        List list = loadAllNotes();
        if (list.size() > 0) {
            params.add(new BasicNameValuePair("notes", buildNotesJson(list)));
        }
        return params;
    }

    /**
     * 构建同步请求参数
     * 
     * @return 请求参数
     */
    public List getClientParams() {
        return buildRequestParams("toClient");
    }

    /**
     * 处理下行内容
     * 
     * @param response 云端返回的内容
     * @param handler 处理器对象
     */
    public int handleDownlink(String response, Handler handler) {
        // Returns -1 for a null response, a parse failure or an unknown status, 0 once the sync
        // thread has started, and 1 on "conflict", in which case nothing is applied locally.
        int result = -1;
        if (response != null) {
            CloudUtils.logInfo("下行：" + response);
            // Stored before parsing so that the worker thread started below reports its result to
            // this handler.
            this.handler = handler;
            List notes = parseNotes(response);
            if (notes != null) {
                // syncStatus and serverSyncVersion were just written by parseNotes; a null list
                // means parsing failed, so stale or partial values are never acted on.
                if ("ok".equals(syncStatus)) {
                    startSyncThread(notes, serverSyncVersion);
                    result = 0;
                } else if ("conflict".equals(syncStatus)) {
                    result = 1;
                }
            }
        }
        return result;
    }

    private void startSyncThread(List notes, int syncVersion) {
        new NoteSyncThread(this, notes, syncVersion).start();
    }

    /**
     * 解析远端返回的数据
     * 
     * @param result json格式字符串
     */
    private List parseNotes(String result) {
        // Returns null for null input or when a JSONException stops parsing, so no partly read
        // list is applied.
        List returnList = null;
        if (result == null) {
            return returnList;
        }
        returnList = new ArrayList();
        try {
            JSONObject jobj = new JSONObject(result);
            syncStatus = jobj.getString("status");
            serverSyncVersion = jobj.getInt("serSynVersion");
            // Each entry is a one-key map from a server uuid to the client uuid it was assigned
            // to, taken from the reply's "tempRel" array.
            List recordIdplist = new ArrayList();
            JSONArray recordArray = jobj.getJSONArray("tempRel");
            for (int i = 0; i < recordArray.length(); i++) {
                JSONObject tempObj = recordArray.getJSONObject(i);
                Map idPair = new HashMap();
                idPair.put(tempObj.getString("uuid"), tempObj.getString("clientUUID"));
                recordIdplist.add(idPair);
            }
            JSONArray array = jobj.getJSONArray("notes");
            for (int i = 0; i < array.length(); i++) {
                JSONObject noteObject = array.getJSONObject(i);
                CloudNoteInfo noteInfo = new CloudNoteInfo();
                noteInfo.serverUuid = noteObject.getString("uuid");
                // Linear search over the pairs; the first match wins, and a note without a pair
                // keeps clientUuid unset, so saveNote inserts it as a new record.
                Iterator iterator = recordIdplist.iterator();
                while (iterator.hasNext()) {
                    Map map = (Map)iterator.next();
                    if (map.containsKey(noteInfo.serverUuid)) {
                        noteInfo.clientUuid = (String)map.get(noteInfo.serverUuid);
                        break;
                    }
                }
                noteInfo.bookId = noteObject.getString("resourceId");
                noteInfo.chapterId = noteObject.getString("chapterId");
                noteInfo.action = noteObject.getString("status");
                noteInfo.startOffset = noteObject.getLong("startOffset");
                noteInfo.endOffset = noteObject.getLong("endOffset");
                noteInfo.keyword = noteObject.getString("keyword");
                String rich = noteObject.getString("richKeyword");
                // An empty richKeyword falls back to the plain keyword, so the stored remark
                // always has text when the keyword does.
                if (TextUtils.isEmpty(rich)) {
                    rich = noteInfo.keyword;
                }
                noteInfo.richKeyword = rich;
                noteInfo.createDate = noteObject.getLong("localCDate");
                noteInfo.comment = noteObject.getString("comment");
                JSONObject decorator = noteObject.getJSONObject("decorator");
                noteInfo.type = decorator.getString("type");
                noteInfo.color = decorator.getString("color");
                noteInfo.resourceName = noteObject.getString("resourceName");
                noteInfo.chapterName = noteObject.getString("chapterName");
                String pr = noteObject.getString("position");
                // An empty position gives fixed defaults; percent -1 marks that no position was
                // sent.
                if (pr.equals("")) {
                    noteInfo.noteStart = 0;
                    noteInfo.noteEnd = 0;
                    noteInfo.operateId = "";
                    noteInfo.percent = -1;
                } else {
                    // The position is an encoded JSON string, the reverse of FileUtils.encode in
                    // buildNotesJson. Missing keys read as "" or 0 through optString and optInt,
                    // and optDouble yields NaN for a missing percent.
                    pr = FileUtils.decode(pr);
                    JSONObject pos = new JSONObject(pr);
                    noteInfo.operateId = pos.optString("operateId");
                    noteInfo.noteStart = pos.optInt("noteStart");
                    noteInfo.noteEnd = pos.optInt("noteEnd");
                    noteInfo.percent = (float)pos.optDouble("percent");
                }
                returnList.add(noteInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            returnList = null;
        }
        return returnList;
    }

    /**
     * 将下行笔记应用到本地
     */
    final boolean applyNotes(List notes, int syncVersion) {
        // Deletes are applied first, in server order. Adds are collected and saved afterwards
        // grouped by book. The first failure sends a failure result and returns false at once,
        // without saving the version.
        List waitlst = new ArrayList();
        boolean result = true;
        Iterator iter = notes.iterator();
        while (iter.hasNext()) {
            CloudNoteInfo bookmark = (CloudNoteInfo)iter.next();
            String oper = bookmark.action;
            if ("added".equals(oper)) {
                waitlst.add(bookmark);
            } else if ("deleted".equals(oper)) {
                result = removeNote(bookmark);
            }
            // result only changes on deletes, so this check stops the loop right after a failed
            // removeNote.
            if (!result) {
                sendResult(false);
                return false;
            }
        }
        if (result && waitlst.size() > 0) {
            // After sorting by book id, touchKey runs once per run of equal ids. Example: adds for
            // books B, A, B sort to A, B, B; touchKey(A) runs when B first appears and touchKey(B)
            // after the loop.
            new ListSorter().sortBy(waitlst, "getBookId", null);
            String currentResource = ((CloudNoteInfo)waitlst.get(0)).bookId;
            iter = waitlst.iterator();
            while (iter.hasNext()) {
                CloudNoteInfo bookmark = (CloudNoteInfo)iter.next();
                if (!currentResource.equals(bookmark.bookId)) {
                    BookmarkSync.touchKey(currentResource);
                    currentResource = bookmark.bookId;
                }
                result = saveNote(bookmark);
                if (!result) {
                    sendResult(false);
                    return false;
                }
            }
            BookmarkSync.touchKey(currentResource);
        }
        // The version is saved only after every delete and add has succeeded, so a failed pass is
        // retried from the old version on the next sync.
        if (result) {
            result = CloudDao.getInstance().saveVersion(syncVersion,
                    "notes");
        }
        sendResult(result);
        return result;
    }

    private boolean saveNote(CloudNoteInfo bookmark) {
        boolean result = false;
        if (bookmark != null) {
            // A known client uuid with an existing local row means the note was created here; only
            // its action is set to "nop" and the server uuid is linked, with no new note inserted.
            if (bookmark.clientUuid != null && !"".equals(bookmark.clientUuid)) {
                Cursor cursor = null;
                try {
                    cursor = CloudDao.getInstance().queryByClientUuid(bookmark);
                    if (cursor != null && cursor.moveToFirst()) {
                        // 已存在对应记录，只更新状态
                        CloudDao.getInstance().updateActionByUuid("nop",
                                bookmark.serverUuid, bookmark.clientUuid);
                        cursor.close();
                        return true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
            // A downloaded note is stored as already in sync so that it is not uploaded again by
            // loadAllNotes.
            bookmark.action = "nop";
            // addNoteRecord returns 1 when the note already exists, so the annotation row is still
            // saved in that case; only -1 skips it.
            if (addNoteRecord(bookmark) != -1) {
                result = CloudDao.getInstance().saveAnnotation(bookmark);
            }
        }
        return result;
    }

    private boolean removeNote(CloudNoteInfo bookmark) {
        boolean result = false;
        if (bookmark != null) {
            Cursor cursor = null;
            // Defaults stay in place when no local row matches the server uuid or the query
            // throws; the empty operateId then counts as nothing to delete and returns true.
            String action = "nop";
            String operateId = "";
            try {
                cursor = CloudDao.getInstance().queryByServerUuid(bookmark);
                if (cursor != null && cursor.moveToFirst()) {
                    action = cursor.getString(cursor.getColumnIndex("action"));
                    operateId = cursor.getString(cursor
                            .getColumnIndex("operateId"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // With a local row, a pending local "del" drops the sync record directly; otherwise
            // the note is first deleted from NoteStore and the record is removed only if that call
            // returns true. A false result fails the whole applyNotes pass.
            if ("".equals(operateId)) {
                result = true;
            } else if ("del".equals(action)) {
                result = CloudDao.getInstance().deleteByServerUUID(
                        bookmark.serverUuid);
            } else if (isOperateKept(operateId)) {
                result = CloudDao.getInstance().deleteByServerUUID(bookmark.serverUuid);
            } else {
                result = false;
            }
        }
        return result;
    }

    /**
     * Returns -1 for null input, 1 when NoteStore already holds an equal note, or otherwise the id
     * returned by NoteStore.saveNote. The cloud copy goes to NoteManager only in that last case,
     * so repeating a sync does not duplicate notes.
     */
    private long addNoteRecord(CloudNoteInfo bookmark) {
        long rec = -1;
        if (bookmark != null) {
            ReadingNote note = toBean(bookmark);
            if (!hasNoteAt(note)) {
                NoteManager.getInstance().saveCloudNote(bookmark);
                rec = NoteStore.getInstance().saveNote(note,
                        NoteType.NOTE, false);
            } else {
                rec = 1;
            }
        }
        return rec;
    }

    private static ReadingNote toBean(CloudNoteInfo bookmark) {
        ReadingNote note = null;
        if (bookmark != null) {
            note = new ReadingNote();
            
            note.setBookId(bookmark.bookId);
            note.setBookName(bookmark.resourceName);
            note.type = NoteType.NOTE;
            note.setChapterId(bookmark.chapterId);
            note.setChapterName(bookmark.chapterName);
            note.setLabel(bookmark.keyword);
            note.setRemark(bookmark.richKeyword);
            note.note = bookmark.comment;
            note.bookKey = bookmark.color;
            note.setPercent(bookmark.percent);
            note.chapterIndex = bookmark.noteStart;
            note.chapterTotal = bookmark.noteEnd;
            // Without an operateId from the position data, the server uuid serves as the note's
            // operate id.
            if (bookmark.operateId != null && !bookmark.operateId.equals("")) {
                note.operateId = bookmark.operateId;
            } else {
                note.operateId = bookmark.serverUuid;
            }
            note.highlightStyle = bookmark.type;
        }
        return note;
    }

    private void sendResult(boolean result) {
        if (handler != null) {
            Message msg = handler.obtainMessage();
            // The message code is the same "180" passed to CloudUtils.buildParams; arg1 is 1 on
            // success and 2 on failure, and arg2 is always 0.
            msg.what = 180;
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
     * 加载待同步的笔记操作
     */
    private List loadAllNotes() {
        // Exceptions are logged and whatever rows were read so far are returned, so callers get an
        // empty list rather than null.
        List list = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = CloudDao.getInstance().queryPendingSyncRecords();
            while (cursor != null && cursor.moveToNext()) {
                list.add(readNote(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Column names must match those returned by CloudDao's queries; a missing column or read error
     * makes this return null.
     */
    private CloudNoteInfo readNote(Cursor cursor) {
        CloudNoteInfo bookmark = null;
        try {
            bookmark = new CloudNoteInfo();
            bookmark.clientUuid = cursor.getString(cursor
                    .getColumnIndex("clientUUID"));
            bookmark.serverUuid = cursor.getString(cursor
                    .getColumnIndex("serverUUID"));
            bookmark.bookmarkIdRef = cursor.getInt(cursor
                    .getColumnIndex("bookmarkIdRef"));
            bookmark.bookId = cursor.getString(cursor
                    .getColumnIndex("bookId"));
            bookmark.chapterId = cursor.getString(cursor
                    .getColumnIndex("chapterId"));
            bookmark.action = cursor.getString(cursor
                    .getColumnIndex("action"));
            bookmark.startOffset = cursor.getInt(cursor
                    .getColumnIndex("startOffset"));
            bookmark.endOffset = cursor.getInt(cursor
                    .getColumnIndex("endOffset"));
            bookmark.keyword = cursor.getString(cursor
                    .getColumnIndex("keyword"));
            bookmark.richKeyword = cursor.getString(cursor
                    .getColumnIndex("richKeyword"));
            bookmark.createDate = cursor.getLong(cursor
                    .getColumnIndex("createDate"));
            bookmark.type = cursor.getString(cursor
                    .getColumnIndex("type"));
            bookmark.color = cursor.getString(cursor
                    .getColumnIndex("color"));
            bookmark.alpha = cursor.getFloat(cursor
                    .getColumnIndex("alpha"));
            bookmark.comment = cursor.getString(cursor
                    .getColumnIndex("comment"));
            bookmark.resourceName = cursor
                    .getString(cursor
                            .getColumnIndex("resourceName"));
            bookmark.chapterName = cursor.getString(cursor
                    .getColumnIndex("chapterName"));
            bookmark.operateId = cursor.getString(cursor
                    .getColumnIndex("operateId"));
            bookmark.noteStart = cursor.getInt(cursor
                    .getColumnIndex("noteStart"));
            bookmark.noteEnd = cursor.getInt(cursor
                    .getColumnIndex("noteEnd"));
            bookmark.percent = cursor.getFloat(cursor
                    .getColumnIndex("percent"));
        } catch (Exception e) {
            e.printStackTrace();
            bookmark = null;
        }
        return bookmark;
    }

    /**
     * 将笔记列表转换为JSON格式
     * 
     * @param notes 笔记列表
     */
    private String buildNotesJson(List notes) {
        JSONArray array = new JSONArray();
        if (notes != null && notes.size() > 0) {
            CloudNoteInfo bookmark = null;
            JSONObject obj = null;
            Iterator iter = notes.iterator();
            while (iter.hasNext()) {
                bookmark = (CloudNoteInfo)iter.next();
                try {
                    // A local delete of a note the server never received, with no server uuid, is
                    // left out of the upload. Null uuids are sent as empty strings.
                    if ("del".equals(bookmark.action)
                            && (bookmark.serverUuid == null || "".equals(bookmark.serverUuid))) {
                        continue;
                    }
                    obj = new JSONObject();
                    obj.put("clientUUID", (bookmark.clientUuid == null) ? "" : bookmark.clientUuid);
                    obj.put("uuid", (bookmark.serverUuid == null) ? "" : bookmark.serverUuid);
                    obj.put("resourceId", bookmark.bookId);
                    obj.put("chapterId", bookmark.chapterId);
                    obj.put("action", bookmark.action);
                    obj.put("startOffset", bookmark.startOffset);
                    obj.put("endOffset", bookmark.endOffset);
                    // The uploaded "keyword" carries richKeyword; parseNotes reads it back into
                    // keyword and also uses it for an empty richKeyword.
                    obj.put("keyword", bookmark.richKeyword);
                    obj.put("localCDate", bookmark.createDate);
                    obj.put("comment", bookmark.comment);
                    JSONObject decorator = new JSONObject();
                    decorator.put("type", bookmark.type);
                    decorator.put("color", bookmark.color);
                    obj.put("decorator", decorator);
                    obj.put("resourceName", bookmark.resourceName);
                    obj.put("chapterName", bookmark.chapterName);
                    JSONObject pos = new JSONObject();
                    pos.put("noteStart", bookmark.noteStart);
                    pos.put("noteEnd", bookmark.noteEnd);
                    pos.put("operateId", bookmark.operateId);
                    pos.put("percent", bookmark.percent);
                    // Position fields are nested JSON, encoded into one string that parseNotes
                    // decodes.
                    obj.put("position", FileUtils.encode(pos.toString()));
                    array.put(obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return array.toString();
    }

    /**
     * Returns the result of deleting the note or bookmark with this operate id from NoteStore.
     */
    private boolean isOperateKept(String operateId) {
        return NoteStore.getInstance().deleteNoteOrBookmark(
                operateId,
                false);
    }

    /**
     * Walks the pending records: for a local "add" it deletes the note from NoteStore and its sync
     * row; for a local "del" it restores the note record and resets the action to "nop". Other
     * actions are left untouched.
     */
    public void clear() {
        List notes = loadAllNotes();
        if (notes != null && notes.size() > 0) {
            CloudNoteInfo bookmark = null;
            Iterator iter = notes.iterator();
            while (iter.hasNext()) {
                bookmark = (CloudNoteInfo)iter.next();
                String oper = bookmark.action;
                if ("add".equals(oper)) {
                    isOperateKept(bookmark.operateId);
                    CloudDao.getInstance().deleteByOperateId(bookmark.operateId);
                } else if ("del".equals(oper)) {
                    addNoteRecord(bookmark);
                    CloudDao.getInstance().updateActionByClient(
                            bookmark.operateId, "nop");
                }
            }
        }
    }

    /**
     * Returns the first row matching the operate id, or null when none matches or the query fails.
     */
    public CloudNoteInfo loadNote(String operateId) {
        Cursor cursor = null;
        CloudNoteInfo note = null;
        try {
            cursor = CloudDao.getInstance().queryOperation(operateId);
            if (cursor != null && cursor.moveToFirst()) {
                note = readNote(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return note;
    }

    /**
     * True when at least one pending record exists; query errors are logged and give false.
     */
    public boolean hasLocalNotes() {
        Cursor cursor = null;
        boolean result = false;
        try {
            cursor = CloudDao.getInstance().queryPendingSyncRecords();
            if (cursor != null && cursor.moveToFirst()) {
                result = true;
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

    public boolean hasNoteAt(NoteItem note) {
        if (note == null)
            return false;
        return NoteStore
                .getInstance().hasNote(note);
    }
}
