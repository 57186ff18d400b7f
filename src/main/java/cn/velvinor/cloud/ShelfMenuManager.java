/*
 * Keeps local shelf sorts in step with the server. handleDownstream parses the server reply into
 * CloudVersionInfo items, which also sets the server flag and version fields that it then reads.
 * It applies the items to the book database through syncItems, either inline or on a
 * ShelfMenuSyncThread, then clears the progress rows and saves the new version. getDataString
 * builds the upload request from the stored version and the rows read by queryAllSorts.
 * saveShelfItem, hasPendingChange and addSortEntry create sorts and record add or del actions
 * through CloudDao.
 */
package cn.velvinor.cloud;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.CloudDao;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.BookGroup;
import cn.velvinor.user.UserPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShelfMenuManager {
    /**
     * Both fields are written by parseShelfJson and read afterwards by handleDownstream; a parse
     * that fails early leaves the values from an earlier reply.
     */
    private int serverVersion;
    private int serverFlag;
    private Context mContext = null;

    public ShelfMenuManager(Context context) { this.mContext = context; }

    /**
     * Inserts a BookGroup for the current user with the server id and the current time as creation
     * date, then schedules the default sync timeout whether or not the insert worked. With
     * skipIfUnchanged true, it first returns false unless hasPendingChange accepts the name.
     * Returns false when the insert gives no Uri.
     */
    private boolean saveShelfItem(Context context, String name, int serverId, boolean skipIfUnchanged) {
        boolean saved = true;
        BookDao dao = new BookDao();
        if (skipIfUnchanged) {
            if (!hasPendingChange(context, name)) { return false; }
            BookGroup group = new BookGroup();
            group.createDate = System.currentTimeMillis() + "";
            group.name = name;
            group.serverId = serverId;
            group.userId = UserPrefs.getUSER();
            Uri uri = dao.insertShelfSort(context, group);
            CloudSyncManager.getInstanceFromApp().scheduleDefaultTimeout();
            if (uri == null) { saved = false; }
            return saved;
        } else {
            BookGroup group = new BookGroup();
            group.createDate = System.currentTimeMillis() + "";
            group.name = name;
            group.serverId = serverId;
            group.userId = UserPrefs.getUSER();
            Uri uri = dao.insertShelfSort(context, group);
            CloudSyncManager.getInstanceFromApp().scheduleDefaultTimeout();
            if (uri == null) { saved = false; }
            return saved;
        }
    }

    /**
     * Returns null for null input, or when a JSONException stops parsing, so a malformed element
     * yields no list at all rather than a truncated one.
     */
    private List parseShelfJson(String json) {
        if (json == null) { return null; }
        List list = new ArrayList();
        try {
            JSONObject jsonObject = new JSONObject(json);
            // flag and serSynVersion are stored before the data array is read, so they keep the
            // new values even when a later element fails.
            this.serverFlag = jsonObject.getInt("flag");
            this.serverVersion = jsonObject.getInt("serSynVersion");
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            for (int index = 0; index < jsonArray.length(); ++index) {
                JSONObject jsonObject2 = jsonArray.getJSONObject(index);
                CloudVersionInfo versionInfo = new CloudVersionInfo();
                versionInfo.id = jsonObject2.getInt("id");
                versionInfo.name = jsonObject2.getString("name");
                versionInfo.status = jsonObject2.getInt("isdelete");
                JSONObject styleObj = jsonObject2.getJSONObject("style");
                String textColor = styleObj.getString("color");
                String background = styleObj.getString("background");
                // A six-hex-digit value gets the #ff prefix, so 1a2b3c becomes #ff1a2b3c. Anything
                // else, including a value with a leading # or eight digits, becomes #ff000000.
                if (isHexColor(textColor)) { textColor = "#ff" + textColor; } else { textColor = "#ff000000"; }
                if (isHexColor(background)) { background = "#ff" + background; } else { background = "#ff000000"; }
                // The text color and background go into the fields that queryAllSorts fills from
                // the color and background columns.
                versionInfo.color = textColor;
                versionInfo.background = background;
                versionInfo.isSync = 1;
                list.add(versionInfo);
            }
        } catch (JSONException e) {
            return null;
        }
        return list;
    }

    /**
     * matches requires the whole string to be exactly six hex digits.
     */
    private boolean isHexColor(String value) {
        if (value == null) { return false; }
        Pattern pattern = Pattern.compile("[0-9A-Fa-f]{6}");
        Matcher matcher = pattern.matcher(value);
        return matcher.matches();
    }

    /**
     * Each item becomes an object with sortId, sortName and act, taken from id, name and action.
     * An item whose put fails is left out, and a null or empty list gives an empty array string.
     */
    private String buildActionsJson(List list) {
        JSONArray jsonArray = new JSONArray();
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); ++i) {
                CloudVersionInfo versionInfo = (CloudVersionInfo) list.get(i);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("sortId", versionInfo.id);
                    jsonObject.put("sortName", versionInfo.name);
                    jsonObject.put("act", versionInfo.action);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return jsonArray.toString();
    }

    /**
     * Status 1 moves books tagged with the sort's local name to the fixed 未分类 tag and deletes the
     * sort. A known server id retags books from the old name to the new one and renames the sort.
     * A sort that matches only by name gets the server id. An unknown sort is inserted without
     * recording a pending action.
     */
    final void syncItems(List list) {
        BookDao dao = new BookDao();
        Iterator it = list.iterator();
        while (it.hasNext()) {
            CloudVersionInfo versionInfo = (CloudVersionInfo) it.next();
            boolean deleted = versionInfo.status == 1;
            if (deleted) {
                // The name is looked up by server id before the delete, because the row is gone
                // afterwards.
                String name = dao.getShelfSortName(this.mContext, versionInfo.id);
                dao.renameTag(this.mContext, name, "未分类", UserPrefs.getUSER());
                delete(versionInfo.id);
            } else if (dao.hasShelfSortServerId(this.mContext, versionInfo.id)) {
                String name = dao.getShelfSortName(this.mContext, versionInfo.id);
                dao.renameTag(this.mContext, name, versionInfo.name, UserPrefs.getUSER());
                renameSort(versionInfo.name, versionInfo.id);
            } else if (dao.hasShelfSort(this.mContext, versionInfo.name)) {
                updateSortById(versionInfo.name, versionInfo.id);
            } else {
                saveShelfItem(this.mContext, versionInfo.name, versionInfo.id, false);
            }
        }
    }

    /**
     * Null or empty names give false. A pending del for the name is removed and that result
     * returned, an existing add gives true, and otherwise a new add is recorded through a fresh
     * ShelfMenuManager on the same context.
     */
    private boolean hasPendingChange(Context context, String name) {
        if (name == null || name.equals("")) { return false; }
        ShelfMenuManager shelfMenuManager = new ShelfMenuManager(context);
        if (CloudDao.getInstance().hasAction(name, "del")) {
            return CloudDao.getInstance().deleteAction(name, "del");
        } else if (CloudDao.getInstance().hasAction(name, "add")) {
            return true;
        } else {
            return shelfMenuManager.addSortEntry(name, "add");
        }
    }

    /**
     * The server id is looked up by name, but the item stored is category and extra rather than
     * name.
     */
    public boolean saveSortPair(String name, String category, String extra) {
        BookDao dao = new BookDao();
        int serverId = dao.getCurrentUserSortServerId(this.mContext, name);
        CloudDao cloudDao = CloudDao.getInstance();
        return cloudDao.saveSyncItem(category, extra, serverId);
    }

    /**
     * Applies the reply only when no shelfMenu version is stored (-1) or the server flag is 1;
     * otherwise it returns false. parseShelfJson must run first, because the flag test reads the
     * field it sets.
     */
    public boolean handleDownstream(String json, boolean async) {
        if (json == null) { return false; }
        CloudUtils.logInfo("下行：" + json);
        List list = parseShelfJson(json);
        CloudDao dao = CloudDao.getInstance();
        int version = dao.getVersion("shelfMenu");
        if (version == -1 || this.serverFlag == 1) {
            if (list == null) { return false; }
            // With async true, the progress rows are deleted and the version saved without waiting
            // for the thread, so items may still be applying then.
            if (async) {
                ShelfMenuSyncThread thread = new ShelfMenuSyncThread(this, list);
                thread.start();
            } else {
                syncItems(list);
            }
            CloudDao.getInstance().deleteAllProgress();
            // The return value reports only whether the version was saved.
            return CloudDao.getInstance().saveVersion(this.serverVersion, "shelfMenu");
        }
        return false;
    }

    /**
     * Returns the smallest version among the queryAllSorts rows, or -1 when there are none;
     * versions 5, 3, 7 give 3.
     */
    public int getMinVersion() {
        int minVersion = -1;
        List list = queryAllSorts();
        if (list != null && list.size() > 0) {
            minVersion = ((CloudVersionInfo) list.get(0)).version;
            for (int i = 0; i < list.size(); ++i) {
                if (minVersion > ((CloudVersionInfo) list.get(i)).version) {
                    minVersion = ((CloudVersionInfo) list.get(i)).version;
                }
            }
        }
        return minVersion;
    }

    /**
     * Maps each row of CloudDao.queryAllProgress to a CloudVersionInfo. On an exception, the rows
     * read so far are returned, so the result is never null.
     */
    public List queryAllSorts() {
        List list = new ArrayList();
        Cursor cursor = null;
        try {
            cursor = CloudDao.getInstance().queryAllProgress();
            while (cursor != null && cursor.moveToNext()) {
                CloudVersionInfo versionInfo = new CloudVersionInfo();
                versionInfo.id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
                versionInfo.name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                versionInfo.action = cursor.getString(cursor.getColumnIndexOrThrow("action"));
                versionInfo.isSync = cursor.getInt(cursor.getColumnIndexOrThrow("issync"));
                versionInfo.version = cursor.getInt(cursor.getColumnIndexOrThrow("version"));
                versionInfo.color = cursor.getString(cursor.getColumnIndexOrThrow("color"));
                versionInfo.background = cursor.getString(cursor.getColumnIndexOrThrow("background"));
                list.add(versionInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) { cursor.close(); }
        }
        return list;
    }

    /**
     * True when at least one current-user sort with that server id, matched as text, was deleted.
     */
    public boolean delete(int id) {
        BookDao dao = new BookDao();
        return dao.deleteShelfSortByServerId(this.mContext, "" + id, UserPrefs.getUSER()) > 0;
    }

    /**
     * The actions field holds the array as a JSON string, not as a nested array. Any exception is
     * swallowed, so the returned JSON may lack cliSynVersion or actions.
     */
    public String getDataString() {
        JSONObject jsonObject = BookApiUtils.buildBaseJson("177");
        try {
            jsonObject.put("device_token", "");
            CloudDao dao = CloudDao.getInstance();
            jsonObject.put("cliSynVersion", "" + dao.getVersion("shelfMenu"));
            List list = queryAllSorts();
            if (list.size() > 0) {
                jsonObject.put("actions", buildActionsJson(list));
            } else {
                jsonObject.put("actions", buildActionsJson(new ArrayList()));
            }
        } catch (Exception e) {
        }
        return jsonObject.toString();
    }

    public boolean renameSort(String name, int id) {
        BookDao dao = new BookDao();
        return dao.updateShelfSortNameByServerId(this.mContext, name, "" + id, UserPrefs.getUSER()) > 0;
    }

    public boolean updateSortById(String name, int id) {
        BookDao dao = new BookDao();
        return dao.updateShelfServerId(this.mContext, "" + id, name, UserPrefs.getUSER()) > 0;
    }

    /**
     * Stores name and category with the current user's server id for that name through
     * CloudDao.saveSyncItem.
     */
    public boolean addSortEntry(String name, String category) {
        BookDao dao = new BookDao();
        int serverId = dao.getCurrentUserSortServerId(this.mContext, name);
        CloudDao cloudDao = CloudDao.getInstance();
        return cloudDao.saveSyncItem(name, category, serverId);
    }

    /**
     * Returns the version column of the row with that id, or the passed defaultVersion when the
     * row is missing or reading it throws.
     */
    public int getVersionOrDefault(int id, int defaultVersion) {
        Cursor cursor = null;
        int version = defaultVersion;
        try {
            cursor = CloudDao.getInstance().queryById(id);
            if (cursor != null && cursor.moveToFirst()) {
                defaultVersion = cursor.getInt(cursor.getColumnIndex("version"));
            }
            version = defaultVersion;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) { cursor.close(); }
        }
        return version;
    }
}
