/*
 * Merges local bookmark changes with the server in two halves. buildSyncParams reads the pending
 * change records from CloudDao, keeps them in localBookmarks and turns them into request
 * parameters along with the last saved sync version. onServerResponse parses the reply and hands
 * the list to a SyncThread, which runs syncBookmarks off the calling thread. syncBookmarks applies
 * the server deletions and additions that match no pending record, then clears the uploaded
 * records, saves the new version and posts the outcome to the handler given with the response.
 * buildSyncParams must run first; otherwise no server entry is skipped and no record is cleared.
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

import cn.velvinor.provider.book.CloudDao;
import cn.velvinor.provider.book.NoteManager;
import cn.velvinor.provider.book.NoteStore;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.webreader.reader.NoteItem;
import cn.velvinor.webreader.reader.NoteType;

public class BookmarkSync2 {
    private Context mContext = null;
    /**
     * Change records sent by the last buildSyncParams call. The worker thread reads them to skip
     * matching server entries and to clear them after a merge.
     */
    private List localBookmarks = null;
    /**
     * synVersion and flag are filled by parseBookmarks from serSynVersion and flag, and
     * onServerResponse reads both right after parsing.
     */
    private int synVersion;
    private int flag;
    /**
     * Set by onServerResponse. sendResult posts nothing while it is null.
     */
    private Handler handler = null;

    public BookmarkSync2(Context context) {
        this.mContext = context;
    }

    private void startSyncThread(List bookmarks, int syncVersion) {
        new SyncThread(this, bookmarks, syncVersion).start();
    }

    /**
     * Linear scan of localBookmarks with isSameBookmark. A null bookmark, or an unset or empty
     * list, gives false, so the server entry is applied.
     */
    private boolean containsBookmark(CloudChapterInfo bookmark) {
        boolean result = false;
        if (bookmark != null && this.localBookmarks != null && this.localBookmarks.size() > 0) {
            Iterator it = this.localBookmarks.iterator();
            while (it.hasNext()) {
                if (isSameBookmark((CloudChapterInfo) it.next(), bookmark)) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Matches on namespace, chapterId, startOffset and progress only; keyword, action and times
     * are ignored. Two nulls are equal, but a null namespace or chapterId on item1 never matches,
     * even another null. progress is compared exactly, so the -1.0f marker only matches itself.
     */
    public static boolean isSameBookmark(CloudChapterInfo item1, CloudChapterInfo item2) {
        boolean result = true;
        if (item1 == null && item2 == null) {
            return true;
        }
        if (item1 == null || item2 == null) {
            return false;
        }
        if (item1.namespace == null || !item1.namespace.equals(item2.namespace)) {
            return false;
        }
        if (item1.chapterId == null || !item1.chapterId.equals(item2.chapterId)) {
            return false;
        }
        if (item1.startOffset != item2.startOffset) {
            return false;
        }
        if (item1.progress != item2.progress) {
            return false;
        }
        return result;
    }

    /**
     * Removes the note from the store; syncBookmarks calls it for entries the server marks as
     * deleted.
     */
    private boolean deleteBookmark(NoteItem note) {
        if (note == null) {
            return false;
        }
        NoteStore.getInstance().deleteNote(note, false);
        return true;
    }

    /**
     * Returns null for null or empty input. A JSON error also returns null, and flag and
     * synVersion keep earlier values if they were not read.
     */
    private List parseBookmarks(String data) {
        List bookmarks = null;
        if (!(data == null || "".equals(data))) {
            bookmarks = new ArrayList();
            try {
                // flag, serSynVersion and the bookLabel array are required; if any is missing, the
                // exception drops the whole list.
                JSONObject object = new JSONObject(data);
                this.flag = object.getInt("flag");
                this.synVersion = object.getInt("serSynVersion");
                JSONArray array = object.getJSONArray("bookLabel");
                // An empty bookLabel array gives an empty list, not null, so onServerResponse
                // still starts a merge, which then only clears records and saves the version.
                if (array != null && array.length() > 0) {
                    for (int i = 0; i < array.length(); i++) {
                        // A missing required field in any one entry throws and discards every
                        // entry parsed so far. resourceName and chapterName fall back to empty
                        // strings.
                        JSONObject jo = array.getJSONObject(i);
                        CloudChapterInfo bookmark = new CloudChapterInfo();
                        bookmark.namespace = jo.getString("resourceId");
                        bookmark.keyword = jo.getString("keyword");
                        bookmark.chapterId = jo.getString("chapterId");
                        bookmark.startOffset = jo.getLong("chaptOffset");
                        bookmark.action = jo.getString("status");
                        bookmark.createTime = jo.getLong("localCDate");
                        bookmark.resourceName = jo.optString("resourceName");
                        bookmark.chapterName = jo.optString("chapterName");
                        // An empty position marks a chapter-offset entry with progress -1.0f.
                        // Otherwise position is decoded with FileUtils and its percent is read,
                        // which gives NaN when percent is absent.
                        if (jo.getString("position").equals("")) {
                            bookmark.progress = -1.0f;
                        } else {
                            bookmark.progress = (float) new JSONObject(FileUtils.decode(jo.getString("position"))).optDouble("percent");
                        }
                        bookmarks.add(bookmark);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                bookmarks = null;
            }
        }
        return bookmarks;
    }

    /**
     * Succeeds when an equal note already exists, so applying the same server entry twice adds no
     * duplicate. Otherwise it succeeds when saveNote does not return -1.
     */
    private boolean ensureBookmark(NoteItem entity) {
        if (entity == null) {
            return false;
        }
        if (hasBookmark(entity)) {
            return true;
        }
        if (NoteStore.getInstance().saveNote(entity, NoteType.BOOKMARK, false) != -1) {
            return true;
        }
        return false;
    }

    /**
     * Runs on the SyncThread. Deletions are applied in the first pass, while additions are
     * collected and inserted afterwards. Actions other than deleted and added are ignored. Any
     * failure stops before records are cleared or the version is saved, so the next request
     * uploads the same records with the old version.
     */
    final boolean syncBookmarks(List onlineBookmarks, int syncVersion) {
        boolean result = true;
        List insertedCloudBookmarks = new ArrayList();
        if (onlineBookmarks != null && onlineBookmarks.size() > 0) {
            Iterator it = onlineBookmarks.iterator();
            while (it.hasNext()) {
                CloudChapterInfo cloudBookmark = (CloudChapterInfo) it.next();
                if (!containsBookmark(cloudBookmark)) {
                    // Every applied entry gets type 100, the same value removeNote receives.
                    cloudBookmark.type = 100;
                    if ("deleted".equals(cloudBookmark.action)) {
                        // A -1.0f progress means a chapter-offset entry, handled through
                        // NoteManager. removeNote's outcome never changes result, so only
                        // deleteBookmark, which fails on a null note, can fail this pass.
                        if (cloudBookmark.progress == -1.0f) {
                            NoteManager.getInstance().removeNote(CloudUtils.toChapterRecord(cloudBookmark), 100);
                        } else {
                            result = deleteBookmark(BookmarkSync.toReaderEntity(cloudBookmark, NoteType.BOOKMARK));
                        }
                    } else if ("added".equals(cloudBookmark.action)) {
                        insertedCloudBookmarks.add(cloudBookmark);
                    }
                    // After a failed deletion, result stays false, so insertion, cleanup and the
                    // version save are all skipped and the failure is reported at the end.
                    if (!result) {
                        break;
                    }
                }
            }
        }
        if (result && insertedCloudBookmarks.size() > 0) {
            // After the sort, bookId starts as the first entry's namespace, and touchKey runs each
            // time the namespace changes between consecutive entries, then once more for the last.
            // For namespaces A, A, B, C this gives touchKey(A) at B, touchKey(B) at C, then
            // touchKey(C) after the loop.
            new ListSorter().sortBy(insertedCloudBookmarks, "getBookId", null);
            String bookId = ((CloudChapterInfo) insertedCloudBookmarks.get(0)).namespace;
            Iterator it2 = insertedCloudBookmarks.iterator();
            while (it2.hasNext()) {
                CloudChapterInfo bookmark = (CloudChapterInfo) it2.next();
                // Chapter-offset entries go through NoteManager and fail on -1; the others go
                // through ensureBookmark. result is reassigned on each entry, so only the current
                // entry decides.
                if (bookmark.progress == -1.0f) {
                    if (NoteManager.getInstance().insertBookmarkSafe(CloudUtils.toChapterRecord(bookmark), false, false) == -1) {
                        result = false;
                    } else {
                        result = true;
                    }
                } else {
                    result = ensureBookmark(BookmarkSync.toReaderEntity(bookmark, NoteType.BOOKMARK));
                }
                // A failed insert returns at once and reports the failure through sendResult.
                if (!result) {
                    sendResult(false);
                    return false;
                }
                if (!bookId.equals(bookmark.namespace)) {
                    BookmarkSync.touchKey(bookId);
                    bookId = bookmark.namespace;
                }
            }
            BookmarkSync.touchKey(bookId);
        }
        // Only the change records uploaded in this request are cleared, after the server data is
        // merged; records made since then stay for the next sync. A record the user has removed
        // since the upload is already gone.
        if (result && this.localBookmarks != null && this.localBookmarks.size() > 0) {
            Iterator it = this.localBookmarks.iterator();
            while (it.hasNext()) {
                CloudDao.getInstance().deleteActionRecord((CloudChapterInfo) it.next());
            }
        }
        if (result) {
            // saveVersion stores the server version under manualBookMark, the key buildSyncParams
            // reads for cliSynVersion. Its return value becomes the reported outcome.
            result = CloudDao.getInstance().saveVersion(syncVersion, "manualBookMark");
        }
        sendResult(result);
        return result;
    }

    /**
     * An entry that throws JSONException is logged and left out, and the rest are still sent. Null
     * or empty input yields an empty array.
     */
    private String toJson(List list) {
        JSONArray array = new JSONArray();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                CloudChapterInfo item = (CloudChapterInfo) list.get(i);
                JSONObject jo = new JSONObject();
                try {
                    jo.put("resourceId", item.namespace);
                    jo.put("keyword", item.keyword);
                    jo.put("chapterId", item.chapterId);
                    jo.put("action", "" + item.action);
                    jo.put("localCDate", item.createTime);
                    jo.put("resourceName", item.resourceName);
                    jo.put("chapterName", item.chapterName);
                    JSONObject position = new JSONObject();
                    // percent is always sent, encoded with FileUtils, even when it is the -1.0
                    // marker.
                    position.put("percent", (double) item.progress);
                    jo.put("position", FileUtils.encode(position.toString()));
                    // chaptOffset carries startOffset for chapter-offset entries and otherwise
                    // progress scaled by one million: progress 0.25 sends 250000.0.
                    if (item.progress == -1.0f) {
                        jo.put("chaptOffset", item.startOffset);
                    } else {
                        jo.put("chaptOffset", (double) (item.progress * 1000000.0f));
                    }
                    array.put(jo);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return array.toString();
    }

    /**
     * Called from the worker thread. The message goes through the handler kept by
     * onServerResponse, with arg1 set to 1 on success and 2 on failure.
     */
    private void sendResult(boolean isSuccess) {
        if (this.handler != null) {
            Message msg = this.handler.obtainMessage();
            msg.what = 152;
            if (isSuccess) {
                msg.arg1 = 1;
            } else {
                msg.arg1 = 2;
            }
            msg.arg2 = 0;
            msg.sendToTarget();
        }
    }

    public boolean hasBookmark(NoteItem entity) {
        if (entity == null) {
            return false;
        }
        return NoteStore.getInstance().hasSameNote(entity);
    }

    /**
     * Maps each action record into a CloudChapterInfo: bookId to namespace, chapterPoint to
     * startOffset, desc to keyword and percent to progress. On an exception the rows read so far
     * are returned, so the result is never null.
     */
    public List loadLocalBookmarks() {
        List localBookmarks = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = CloudDao.getInstance().queryAllActionRecords();
            while (cursor != null && cursor.moveToNext()) {
                CloudChapterInfo bookmark = new CloudChapterInfo();
                bookmark.namespace = cursor.getString(cursor.getColumnIndex("bookId"));
                bookmark.chapterId = cursor.getString(cursor.getColumnIndex("chapterId"));
                bookmark.startOffset = cursor.getLong(cursor.getColumnIndex("chapterPoint"));
                bookmark.type = cursor.getInt(cursor.getColumnIndex("type"));
                bookmark.keyword = cursor.getString(cursor.getColumnIndex("desc"));
                bookmark.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
                bookmark.action = cursor.getString(cursor.getColumnIndex("action"));
                bookmark.resourceName = cursor.getString(cursor.getColumnIndex("resourceName"));
                bookmark.chapterName = cursor.getString(cursor.getColumnIndex("chapterName"));
                bookmark.progress = cursor.getFloat(cursor.getColumnIndex("percent"));
                localBookmarks.add(bookmark);
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            throw th;
        }
        return localBookmarks;
    }

    /**
     * Replaces localBookmarks, so the records uploaded here are exactly the ones later skipped and
     * cleared. "152" is the same code that sendResult posts for this sync.
     */
    public List buildSyncParams() {
        this.localBookmarks = loadLocalBookmarks();
        List params = CloudUtils.buildParams(this.mContext, "152");
        params.add(new BasicNameValuePair("cliSynVersion", "" + CloudDao.getInstance().getVersion("manualBookMark")));
        params.add(new BasicNameValuePair("labels", toJson(this.localBookmarks)));
        return params;
    }

    /**
     * True when at least one change record is waiting. An exception is logged and gives false.
     */
    public boolean hasLocalBookmarks() {
        Cursor cursor = null;
        boolean result = false;
        try {
            cursor = CloudDao.getInstance().queryAllActionRecords();
            if (cursor != null && cursor.moveToFirst()) {
                result = true;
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
     * The handler is kept for sendResult. Any flag other than 1, or a response that fails to
     * parse, rejects the response with no merge; null input also returns false.
     */
    public boolean onServerResponse(String response, Handler handler) {
        boolean result = false;
        if (response != null) {
            CloudUtils.logInfo("下行：" + response);
            // The handler is stored before parsing, so it stays set even when the response is
            // rejected.
            this.handler = handler;
            List bookmarks = parseBookmarks(response);
            // On rejection sendResult is not called, so the caller reports the failure itself.
            if (bookmarks == null || this.flag != 1) {
                return false;
            }
            // The merge runs on a new thread, so true only means it started; its outcome arrives
            // later as message 152.
            startSyncThread(bookmarks, this.synVersion);

            result = true;
        }
        return result;
    }

    /**
     * True when queryProgressRecord returns at least one row for info. Null info or an exception
     * gives false.
     */
    public boolean isBookmarkStored(CloudChapterInfo info) {
        boolean result = false;
        if (info != null) {
            Cursor cursor = null;
            try {
                cursor = CloudDao.getInstance().queryProgressRecord(info);
                if (cursor != null && cursor.moveToFirst()) {
                    result = true;
                }
                if (cursor != null) {
                    cursor.close();
                }
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Throwable th) {
                if (cursor != null) {
                    cursor.close();
                }
                throw th;
            }
        }
        return result;
    }
}
