/*
 * Fetches a book's chapter data or cloud bookmarks from a server and turns the replies into a
 * download URL or bookmark objects. downloadChapter checks its input and sends a request through
 * an HttpRequester whose DownloadHandler is built from this instance, the callback and the
 * DownloadInfo. saveChapterList splits a reply made of back-to-back JSON objects. It hands
 * chapter-list parts to a background UpdateChapterThread, and single-chapter parts to
 * getChapterUrl and parseChapterInfo before reporting through the callback. The single shared
 * instance keeps the latest context and requester, so each downloadChapter call replaces what
 * cancelNetConnect and the error toasts use.
 */
package cn.velvinor.bookdownload.chapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.cloud.BookmarkSync;
import cn.velvinor.cloud.CloudChapterInfo;
import cn.velvinor.cloud.CloudSettingsManager;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.ChapterInfo3;
import cn.velvinor.service.client.HttpRequester;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChapterDownloader {

    /**
     * Replaced on every downloadChapter call, so cancelNetConnect only reaches the requester of
     * the most recent call.
     */
    private HttpRequester netConnect;
    /**
     * Set only by downloadChapter and read by saveChapterList's error toast, so that toast depends
     * on downloadChapter having run first.
     */
    private Context mContext;
    private static ChapterDownloader instance;

    /**
     * Created on the first call; every later call returns the same object, so its fields are
     * shared by all callers.
     */
    public static ChapterDownloader getInstance() {
        if (instance == null) {
            instance = new ChapterDownloader();
        }
        return instance;
    }

    private ChapterDownloader() {
    }

    /**
     * A null context returns without touching the callback. A null info or an empty bookId calls
     * onChapterFailed and posts an error-code toast. Otherwise getBookMark picks the request:
     * bookmark resource params sent with 153, or chapter page params sent with 151.
     */
    public void downloadChapter(final Context context, final DownloadInfo downloadInfo, final ChapterCallback callback) {
        logDebug("downloadChapter start");
        if (context == null) {
            logDebug("downloadChapter context == null");
            logDebug("downloadChapter end");
            return;
        }
        if (downloadInfo == null) {
            callback.onChapterFailed(downloadInfo);
            showToast(context, "错误码:" + ChapterError.ERROR_NULL_INFO);
            logDebug("downloadChapter downloadInfo == null");
            logDebug("downloadChapter end");
            return;
        }
        if (downloadInfo.bookId == null || downloadInfo.bookId.equals("")) {
            callback.onChapterFailed(downloadInfo);
            showToast(context, "错误码:" + ChapterError.ERROR_NULL_BOOK_ID);
            logDebug("downloadChapter downloadInfo.bookId == null");
            logDebug("downloadChapter end");
            return;
        }
        // Stored before the request goes out, so the handler's later work and toasts see this
        // call's context.
        mContext = context;
        netConnect = new HttpRequester(context, new DownloadHandler(this, callback, downloadInfo, context));
        List params;
        if (downloadInfo.getBookMark) {
            logDebug("downloadChapter handleMessage downloadInfo.getBookMark true");
            // The bookmark request combines the cloud settings' conflict option with the book id.
            params = new BookmarkSync(context).buildResourceParams(
                    new CloudSettingsManager(context).getConflictOption(), downloadInfo.bookId);
            // Both branches append the referer the same way before sending.
            params = BookApiUtils.appendRefParam(params, downloadInfo.referer);
            Log.v(BookManager.buildLogTag("baobiao"), "ref=" + downloadInfo.referer);
            netConnect.sendRequest("http://server.example/mobile/serverx/android/5.8", params,
                    153);
        } else {
            logDebug("downloadChapter handleMessage downloadInfo.getBookMark false");
            // Requests the page for this book and chapter, passing 0 and 99999 as the numeric
            // arguments.
            params = BookApiUtils.buildChapterPageParams(downloadInfo.bookId,
                    downloadInfo.chapterId, 0, 99999);
            params = BookApiUtils.appendRefParam(params, downloadInfo.referer);
            Log.v(BookManager.buildLogTag("baobiao"), "ref=" + downloadInfo.referer);
            // 151 here is the same value saveChapterList searches for as "tag":151 when it picks
            // out single-chapter parts.
            netConnect.sendRequest("http://server.example/mobile/serverx/android/5.8", params,
                    151);
        }
        logDebug("downloadChapter end");
    }

     void saveChapterList(String jsonStr, DownloadInfo downloadInfo, ChapterCallback callback) {
        logDebug("saveChapterList_T start");
        if (jsonStr != null) {
            logDebug("saveChapterList_T  jsonStr!=null");
            // the response holds several JSON objects written back to back
            String[] parts = BookApiUtils.split(jsonStr, "}{");
            int size = parts.length;
            // For example, "{"a":1}{"b":2}" splits into "{"a":1" and ""b":2}". The brace checks
            // below restore the missing "}" and "{" so each part parses on its own.
            for (int i = 0; i < size; i++) {
                String part = parts[i];
                if (!part.startsWith("{")) {
                    part = "{" + part;
                }
                if (!part.endsWith("}")) {
                    part = part + "}";
                }
                // The tag is found by substring search rather than by parsing. A part containing
                // both markers runs both branches.
                if (part.indexOf("\"tag\":45") != -1) {
                    logDebug("saveChapterList_T  tt.indexOf(''tag':45') != -1  章节列表");
                    try {
                        // An OutOfMemoryError while starting the update is swallowed, so that
                        // part's chapter list is simply not saved.
                        updateChapterList(part.getBytes(), downloadInfo);
                    } catch (OutOfMemoryError ex) {
                    }
                }
                if (part.indexOf("\"tag\":151") != -1) {
                    logDebug("saveChapterList_T  tt.indexOf(''tag':151') != -1  单章内容");
                    // The reassigned info is used by any later part in the same reply.
                    downloadInfo = getChapterUrl(part, downloadInfo);
                    if (downloadInfo == null) {
                        logDebug("saveChapterList_T 单章内容  downloadInfo == nul");
                        showToast(mContext,
                                "错误码:" + ChapterError.ERROR_NULL_CHAPTER);
                    }
                    // Ready is reported only when a non-empty download URL was found; otherwise
                    // the callback gets onChapterFailed with the same info.
                    if (downloadInfo.downloadUrl != null && !downloadInfo.downloadUrl.equals("")) {
                        logDebug("saveChapterList_T 单章内容  downloadInfo.downloadUrl != null");
                        callback.onChapterReady(downloadInfo);
                    } else {
                        callback.onChapterFailed(downloadInfo);
                    }
                }
            }
        }
        logDebug("saveChapterList_T end");
    }

    /**
     * Returns at once. Null or empty data is ignored, and any other data is processed on a new
     * UpdateChapterThread started for each call.
     */
    public void updateChapterList(byte[] bdata, DownloadInfo downloadInfo) {
        logDebug("updateChapterList start");
        if (bdata == null || (bdata.length == 0)) {
            logDebug("updateChapterList bdata == null || bdata.length == 0");
            logDebug("updateChapterList end");
            return;
        }
        System.gc();
        new UpdateChapterThread(this, bdata, downloadInfo).start();
    }

    public void cancelNetConnect() {
        logDebug("cancelNetConnect start");
        if (netConnect != null) {
            logDebug("cancelNetConnect mNet != null");
            netConnect.cancelAll();
        }
        logDebug("cancelNetConnect end");
    }

    private void showToast(Context context, String message) {
        // Posting to the main looper lets toasts be requested from network or worker threads; the
        // runnable receives this instance and the message.
        new Handler(Looper.getMainLooper()).post(new ShowToastRunnable(this, message));
    }

    /**
     * Fills chapter details first. If chapterInfo is still null afterwards, it returns without
     * reading "url", leaving downloadUrl as it was.
     */
    private DownloadInfo getChapterUrl(String jsonStr, DownloadInfo downloadInfo) {
        logDebug("getChapterUrl start");
        if (jsonStr == null && "".equals(jsonStr)) {
            logDebug("getChapterUrl downloadInfo.chapterInfo = null");
            logDebug("getChapterUrl end");
            return null;
        }
        logDebug("getChapterUrl jsonStr != null");
        downloadInfo = parseChapterInfo(jsonStr, downloadInfo);
        if (downloadInfo.chapterInfo == null) {
            logDebug("getChapterUrl downloadInfo.chapterInfo == null");
            logDebug("getChapterUrl end");
            return downloadInfo;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            downloadInfo.downloadUrl = json.getString("url");
            logDebug("getChapterUrl downloadInfo.chapterInfo =" + downloadInfo.downloadUrl);
            logDebug("getChapterUrl end");
        } catch (JSONException e) {
            logDebug("getChapterUrl downloadInfo.chapterInfo =" + downloadInfo.downloadUrl);
            logDebug("getChapterUrl end");
        }
        return downloadInfo;
    }

    /**
     * Always returns the object it was given. Its fields are filled only when "pop" equals
     * "dl_parase"; a missing key is caught as a JSONException.
     */
    private DownloadInfo parseChapterInfo(String jsonStr, DownloadInfo downloadInfo) {
        logDebug("getchapter start");
        if (jsonStr == null) {
            logDebug("getchapter s == null");
            logDebug("getchapter downloadInfo=" + downloadInfo);
            logDebug("getchapter end");
            return downloadInfo;
        }
        try {
            JSONObject json = new JSONObject(jsonStr);
            if (!"dl_parase".equals(json.getString("pop"))) {
                logDebug("getchapter  !'dl_parase'.equals(json.getString('pop')) 购买失败");
                logDebug("getchapter downloadInfo= null");
                logDebug("getchapter end");
                return downloadInfo;
            }

            JSONObject mchapter = json.getJSONObject("chapter");
            if (downloadInfo.chapterInfo == null) {
                logDebug("getchapter  downloadInfo.chapterInfo == null");
                // An existing ChapterInfo3 is reused and its fields overwritten, not replaced.
                downloadInfo.chapterInfo = new ChapterInfo3();
            }

            downloadInfo.chapterInfo.chapterId = mchapter.getString("cId");
            downloadInfo.chapterInfo.name = mchapter.getString("cName");
            downloadInfo.chapterInfo.isFree = mchapter.getInt("isFree");
            downloadInfo.chapterInfo.packOrder = mchapter.getInt("packOrder");
            downloadInfo.chapterInfo.order = mchapter.getInt("order");
            // feeType is set to 1 whatever the reply says; the reply's "feetype" is stored
            // separately below.
            downloadInfo.chapterInfo.feeType = 1;

            try {
                // The price arrives as a string; an unparsable value such as "" or "free" becomes
                // 0.
                downloadInfo.chapterInfo.price = Float.parseFloat(mchapter.getString("price"));
            } catch (NumberFormatException e) {
                logDebug("getchapter  NumberFormatException downloadInfo.chapterInfo.fee = 0");
                downloadInfo.chapterInfo.price = 0;
            }

            // A missing "book" object throws after the chapter fields are already set, so they
            // stay filled while feetype is never stored.
            JSONObject mbook = json.getJSONObject("book");
            if (downloadInfo.bookInfo != null) {
                logDebug("getchapter  downloadInfo.chapterInfo == null");
                downloadInfo.bookInfo.author = mbook.getString("bookAuthor");
                downloadInfo.bookInfo.status = mbook.getString("status");
            }

            int feeType = json.getInt("feetype");
            // Keyed per book, e.g. feetype 2 for book "123" stores "2" under "feetypebookid_123".
            ReadingJoyApp.sysInfo.putString("feetypebookid_" + downloadInfo.bookId, "" + feeType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logDebug("getchapter  downloadInfo.chapterInfo = " + downloadInfo);
        logDebug("getchapter end");
        return downloadInfo;
    }

    /**
     * Returns null for a null or empty string and an empty list when "bookLabel" is empty. If an
     * entry lacks a key, the list keeps only the items parsed before it.
     */
    static List<CloudChapterInfo> parseBookMarks(String jsonStr) {
        logDebug("getBookMarkData start");
        if (jsonStr == null || "".equals(jsonStr)) {
            logDebug("getBookMarkData jsonStr == null");
            logDebug("getBookMarkData end");
            return null;
        }

        List<CloudChapterInfo> list = new ArrayList<CloudChapterInfo>();
        try {
            JSONObject json = new JSONObject(jsonStr);
            JSONArray array = json.getJSONArray("bookLabel");
            if (array != null && array.length() > 0) {
                int length = array.length();
                for (int i = 0; i < length; i++) {
                    JSONObject object = array.getJSONObject(i);
                    CloudChapterInfo item = new CloudChapterInfo();
                    // The resource id is stored as the namespace, and the status string as the
                    // action.
                    item.namespace = object.getString("resourceId");
                    item.keyword = object.getString("keyword");
                    item.chapterId = object.getString("chapterId");
                    // Offsets and creation times are read as longs, so a non-numeric value ends
                    // parsing through the JSONException catch.
                    item.startOffset = object.getLong("chaptOffset");
                    item.action = object.getString("status");
                    item.createTime = object.getLong("localCDate");
                    list.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        logDebug("getBookMarkData List<SyncBookMark> list =" + list);
        logDebug("getBookMarkData end");

        return list;
    }

    static void logDebug(String log) {
        // Every message is tagged COMMON and DEBUG and prefixed with "ChapterDownloader->" so this
        // class's entries can be told apart.
        ReadingJoyApp.logService.writeLog("[COMMON]", "[DEBUG]",
                "ChapterDownloader->" + log, false);
    }

}
