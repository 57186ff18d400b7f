/*
 * Receives named actions from a web page's JavaScript and routes them to native features:
 * download, payment and share actions go to bridge objects, while the rest cache book metadata,
 * open or fetch chapters, add books to the shelf or member records, switch users, check for
 * updates or pick a date. Answers go back by loading "javascript:" URLs into the same WebView,
 * either through ifs.bridge.callreturn keyed by a callback id or by calling a function name that
 * the page supplies. Several paths cast the WebView's context to Activity or IydBaseActivity, so
 * the WebView must live in such an activity. downloadInit must run before downloadFile, because
 * downloadBuilder is only created there. The collect actions read metadata from BookInfoCache,
 * which is filled by earlier set_bookinfo or obletec_set_bookinfo calls.
 */
package cn.velvinor.service.webapi;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookInfoCache;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.bookcity.PinyinUtil;
import cn.velvinor.bookcity.SortItem;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.cloud.BookSyncManager;
import cn.velvinor.cloud.CloudResourceInfo;
import cn.velvinor.cloud.CloudSyncManager;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.provider.book.CloudDao;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.updatemgr.UpdateMgr;
import cn.velvinor.service.updatemgr.callback.UpdateMgrCallback;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.webapi.bridge.DownloadBridge;
import cn.velvinor.service.webapi.bridge.KnowledgeShareBridge;
import cn.velvinor.service.webapi.bridge.ShareBridge;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.tabview.share.DownloadBuilder;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.SwitchUser;
import cn.velvinor.ui.shelf.ComBinedBookShelfView;
import cn.velvinor.ui.shelf.ShelfUtils;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webview.JsCallbackCache;
import com.readingjoy.downloadmanager.core.DownloadManager;

import java.io.File;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridgeHandler {
    WebView mWebView;
    Context mContext;
    /**
     * Stays null until downloadInit runs.
     */
    DownloadManager mDownloadManager;
    /**
     * Also created only in downloadInit; downloadFile uses it without a null check.
     */
    private DownloadBuilder downloadBuilder;
    /**
     * Handed to UpdateMgr when the page sends check_software_update.
     */
    private UpdateMgrCallback umCallback;

    public JsBridgeHandler(WebView webView) {
        this.umCallback = new UpdateCheckCallback(this);
        this.mWebView = webView;
        // Later casts to Activity and IydBaseActivity depend on this context being the hosting
        // activity.
        this.mContext = webView.getContext();
    }

    /**
     * sortItem.url holds the book id and sortItem.title holds the jidiBookId (both set in
     * handleJsCall). The mapping row is inserted only when none exists for this user, so
     * collecting the same book twice does not duplicate it. favoriteCmBook then runs with the same
     * id.
     */
    private void addBookToShelf(SortItem sortItem) {
        BookDao bookDao = new BookDao();
        if (bookDao.getCMReaderListResource(this.mContext, sortItem.url, UserPrefs.getUSER()) == null) {
            bookDao.insertCmBookMapping(this.mContext, sortItem);
        }
        favoriteCmBook(sortItem.url);
        ShelfUtils.notifyShelfRefresh(this.mContext, true);
    }

    /**
     * Each array element must be an object with a "url" key. Any failure, such as a non-object
     * element or a missing key, stops the loop at that element and leaves earlier URLs flagged.
     */
    private void reloadWebViews(JSONArray jSONArray) {
        if (jSONArray != null) {
            try {
                for (int i = 0; i < jSONArray.length(); i++) {
                    String url = ((JSONObject) jSONArray.get(i)).getString("url");
                    JsCallbackCache.getInstance().setRefreshFlag(url, true);
                    // Only this one collect page also gets a queued synKnowledgeFav callback with
                    // the argument "true".
                    if ("http://s.velvinor.cn/mobile/reader/bs/knowledge/collect".equals(url)) {
                        JsCallbackCache.getInstance().addCallback(url, "synKnowledgeFav", "true");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Every message is prefixed with "JsToNativeApi " and logged under the COMMON/DEBUG tags.
     */
    static void logDebug(String str) {
        ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]", "JsToNativeApi " + str, false);
    }

    /**
     * Looks up an existing cloud action record by bookId. A new "fav" record with sortId 1 is
     * created and saved only when none exists.
     */
    private void addCloudFavorite(BookInfo bookInfo) {
        CloudResourceInfo findActionRecord = new BookSyncManager(this.mContext).findActionRecord(bookInfo.bookId);
        if (findActionRecord != null) {
            if ("fav".equals(findActionRecord.category) || !"del".equals(findActionRecord.category)) {
                ;
            }
        } else {
            // No record yet, so one is built from the cached book info.
            findActionRecord = new CloudResourceInfo();
            findActionRecord.resourceId = bookInfo.bookId;
            findActionRecord.resourceName = bookInfo.name;
            findActionRecord.category = "fav";
            findActionRecord.sortId = 1;
            CloudDao.getInstance().saveResource(findActionRecord);
        }
        // Runs on both branches, so a sync retry is scheduled even when the record already
        // existed.
        CloudSyncManager.getInstanceFromApp().scheduleRetryTimeout();
    }

    /**
     * Returns 1 for a subscribed current user and 0 otherwise. readChapter uses this value both as
     * the BookReader mode and as the work_dir extra.
     */
    final int getSyncMode() {
        return SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed ? 1 : 0;
    }

    /**
     * "bookid" is required; a missing key throws JSONException, which is printed and nothing else
     * happens. chapterid and ref fall back to "" through optString. The book is opened locally
     * when possible and downloaded otherwise.
     */
    private void readChapter(JSONObject jSONObject) {
        try {
            String bookId = jSONObject.getString("bookid");
            String chapterId = jSONObject.optString("chapterid");
            String ref = jSONObject.optString("ref");
            logDebug("cmChapterRead bookId=" + bookId + "cid=" + chapterId);
            // While the download flag is set for this book, only a toast is shown, posted to the
            // UI thread.
            if (BookDownLoadUtil.isFlagSet(bookId)) {
                ((Activity) this.mContext).runOnUiThread(new ShowToastTask(this));
            } else if (new BookReader(this.mContext, getSyncMode()).openBook(bookId, chapterId, false)) {
                // The book opened from local data, so only the shelf needs a refresh.
                ShelfUtils.notifyShelfRefresh(this.mContext, true);
            } else {
                ((IydBaseActivity) this.mContext).showProgressDialog(bookId);
                ((IydBaseActivity) this.mContext).fragmentCache.put(bookId, new BookDownloadReceiver(this, bookId, chapterId, ref));
                // The receiver was stored in fragmentCache under the same bookId that is sent to
                // the service, before the service starts.
                Bundle bundle = new Bundle();
                bundle.putString("bookid", bookId);
                // The packorder extra is fixed at "0".
                bundle.putString("packorder", "0");
                bundle.putString("chapterid", chapterId);
                bundle.putString("ref", ref);
                // getbookinfo is true, so the service is asked to fetch book info as well as
                // content.
                bundle.putBoolean("getbookinfo", true);
                // Uses the same subscription-based mode as the openBook attempt above.
                bundle.putInt("work_dir", getSyncMode());
                Intent intent = new Intent(this.mContext, BookDownloadService.class);
                intent.putExtras(bundle);
                this.mContext.startService(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the download manager and the builder with roaming allowed, then registers a
     * DownloadStatusListener on the application context.
     */
    final void downloadInit() {
        this.mDownloadManager = new DownloadManager(ReadingJoyApp.app.getContentResolver(), ReadingJoyApp.app.getPackageName());
        this.downloadBuilder = new DownloadBuilder(this.mDownloadManager);
        this.downloadBuilder.setAllowRoaming(true);
        this.mDownloadManager.registerListener(ReadingJoyApp.app, new DownloadStatusListener(this));
    }

    /**
     * A null callbackId or returnValue becomes "". ifs.bridge.ready() is loaded before every
     * callreturn. When unquoted is true, returnValue is inserted as a raw JS expression: id "7"
     * and value "true" give callreturn('7',true). Otherwise it is wrapped in single quotes:
     * callreturn('7','true'). Neither value is escaped, so callers must pass values without single
     * quotes.
     */
    private void callJsReturn(String callbackId, String returnValue, boolean unquoted) {
        if (callbackId == null) {
            callbackId = "";
        }
        if (returnValue == null) {
            returnValue = "";
        }
        this.mWebView.loadUrl("javascript:ifs.bridge.ready()");
        if (unquoted) {
            this.mWebView.loadUrl("javascript:ifs.bridge.callreturn('" + callbackId + "'," + returnValue + ")");
            return;
        }
        this.mWebView.loadUrl("javascript:ifs.bridge.callreturn('" + callbackId + "','" + returnValue + "')");
    }

    /**
     * bookId, jidiBookId, jidiChapterId, position and ref are required. chapterId falls back to ""
     * and chapterOrder to 0. If isChapterRead succeeds, only the shelf views are refreshed.
     * Otherwise a progress dialog is shown, a CmBookDownloadReceiver is stored under bookId, and
     * CMBookDownloadService is started.
     */
    private void obleTecChapter(JSONObject jSONObject) {
        logDebug("cmChapterRead: start");
        try {
            String bookId = jSONObject.getString("bookId");

            String chapterId = jSONObject.optString("chapterId");
            String cmBookId = jSONObject.getString("jidiBookId");
            String cmChapterId = jSONObject.getString("jidiChapterId");
            String position = jSONObject.getString("position");
            String ref = jSONObject.getString("ref");
            int chapterOrder = jSONObject.optInt("chapterOrder");
            logDebug("cmChapterRead bookId=" + bookId + "cid= " + chapterId + " cmBookId=" + cmBookId + "cmChapterId=" + cmChapterId);
            // Mode 0 is fixed here, whatever the user's subscription state.
            if (new BookReader(this.mContext, 0).isChapterRead(bookId, position, cmChapterId)) {
                // current2 is a static reference and may be null when that shelf view is not
                // shown.
                if (ComBinedBookShelfView.current2 != null) {
                    ComBinedBookShelfView.current2.refreshShelfAndEdit();
                }
                ShelfUtils.notifyShelfRefresh(this.mContext, true);
                return;
            }
            ((IydBaseActivity) this.mContext).showProgressDialog(bookId);
            ((IydBaseActivity) this.mContext).fragmentCache.put(bookId, new CmBookDownloadReceiver(this, bookId, cmChapterId, chapterId, cmBookId, chapterOrder, ref));
            Bundle bundle = new Bundle();
            bundle.putString("bookId", bookId);
            bundle.putString("chapterId", chapterId);
            bundle.putString("cmBookId", cmBookId);
            bundle.putString("cmChapterId", cmChapterId);
            bundle.putString("ref", ref);
            // Only the requested chapter is fetched, not the whole book.
            bundle.putBoolean("isDownloadAllChapter", false);
            bundle.putInt("order", chapterOrder);
            Intent intent = new Intent(this.mContext, CMBookDownloadService.class);
            intent.putExtras(bundle);
            this.mContext.startService(intent);
            logDebug("cmChapterRead: try end");
        } catch (JSONException e) {
            logDebug("cmChapterRead: catch e = " + e);
            e.printStackTrace();
        }
        // Reached after a successful start or a JSONException, but not after the early return
        // above.
        logDebug("cmChapterRead: end");
    }

    /**
     * A missing shelf row, or one with status "推荐", counts as not yet collected. Any other row
     * only shows the already-collected toast. The entry needs cached BookInfo, otherwise the
     * method shows a toast and stops. The row gets bookStatus "cmfavor"; favoriteLocalBook uses
     * "favor" and is otherwise the same.
     */
    private void favoriteCmBook(String str) {
        BookDao bookDao = new BookDao();
        BookListInfo bookInfo = bookDao.getBookByIdAndUser(this.mContext, str, UserPrefs.getUSER());
        if (bookInfo == null || "推荐".equals(bookInfo.bookStatus)) {
            BookInfo info = BookInfoCache.getInstance().getBookInfo(str);
            if (info == null) {
                CustomToast.makeText("暂无图书信息！", 3000).show();
                return;
            }
            BookListInfo bookListInfo = new BookListInfo();
            bookListInfo.bookId = info.bookId;
            bookListInfo.name = info.name;
            bookListInfo.author = info.author;
            bookListInfo.bookStatus = "cmfavor";
            bookListInfo.state = 0;
            bookListInfo.url = "favor";
            // Set to now, but replaced below by the existing row's date when there is one.
            bookListInfo.date = System.currentTimeMillis();
            bookListInfo.rank = 0;
            bookListInfo.icon = info.previewUrl;
            bookListInfo.description = info.summary;
            bookListInfo.extraInfoB = info.extra;
            // An existing row keeps its sort id, tag, extraInfoA, rank, date and pinyin key. A new
            // row gets sortId 1, tag "未分类", an empty extraInfoA and the pinyin of the name,
            // limited to 100.
            if (bookInfo != null) {
                bookListInfo.sortId = bookInfo.sortId;
                bookListInfo.tag = bookInfo.tag;
                bookListInfo.extraInfoA = bookInfo.extraInfoA;
                bookListInfo.rank = bookInfo.rank;
                bookListInfo.date = bookInfo.date;
                bookListInfo.extraInfoC = bookInfo.extraInfoC;
            } else {
                bookListInfo.sortId = 1;
                bookListInfo.tag = "未分类";
                bookListInfo.extraInfoC = PinyinUtil.toPinyin(bookListInfo.name, 100);
                bookListInfo.extraInfoA = "";
            }
            // The sort letter is the first character of the pinyin key. "xiyouji" gives "X", while
            // a digit or a non-Latin first character gives "#". An empty key makes substring
            // throw, and the exception ends up in handleJsCall's catch.
            String substring = bookListInfo.extraInfoC.substring(0, 1).toUpperCase();
            if (substring.matches("[A-Z]")) {
                bookListInfo.sortLetter = substring.toUpperCase();
            } else {
                bookListInfo.sortLetter = "#";
            }
            bookListInfo.size = 0;
            // An existing row is updated in place and a missing one is inserted, in both the DAO
            // and the shelf manager.
            if (bookInfo != null) {
                bookDao.updateBookMeta(this.mContext, UserPrefs.getUSER(), bookListInfo);
                BookShelfManager.getInstance(this.mContext).saveItem(bookListInfo);
            } else {
                bookDao.insertBook(this.mContext, UserPrefs.getUSER(), bookListInfo);
                BookShelfManager.getInstance(this.mContext).insertLimited(bookListInfo);
            }
            CustomToast.makeText("已收藏到书架", 3000).show();
            // Each newly collected book also gets a cloud favorite record and a sync retry.
            addCloudFavorite(info);
            // The static shelf view is null when it is not on screen; both branches return.
            if (BookShelfView.current != null) {
                BookShelfView.current.refreshShelfAndEdit();
                return;
            }
            return;
        }
        CustomToast.makeText("已收藏过此书！", 3000).show();
    }

    /**
     * Subscribed users collect into member records through favoriteMemberBook. Everyone else
     * collects into the local shelf, after which the shelf refresh runs whatever the outcome, even
     * after an "already collected" toast.
     */
    private void collectBook(String str) {
        if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
            favoriteMemberBook(str);
            return;
        }
        favoriteLocalBook(str);
        ShelfUtils.notifyShelfRefresh(this.mContext, true);
    }

    /**
     * Same flow as favoriteCmBook, with bookStatus "favor".
     */
    private void favoriteLocalBook(String str) {
        BookDao bookDao = new BookDao();
        BookListInfo bookInfo = bookDao.getBookByIdAndUser(this.mContext, str, UserPrefs.getUSER());
        if (bookInfo == null || "推荐".equals(bookInfo.bookStatus)) {
            BookInfo info = BookInfoCache.getInstance().getBookInfo(str);
            if (info == null) {
                CustomToast.makeText("暂无图书信息！", 3000).show();
                return;
            }
            BookListInfo bookListInfo = new BookListInfo();
            bookListInfo.bookId = info.bookId;
            bookListInfo.name = info.name;
            bookListInfo.author = info.author;
            bookListInfo.bookStatus = "favor";
            bookListInfo.state = 0;
            bookListInfo.url = "favor";
            bookListInfo.date = System.currentTimeMillis();
            bookListInfo.rank = 0;
            bookListInfo.icon = info.previewUrl;
            bookListInfo.description = info.summary;
            bookListInfo.extraInfoB = info.extra;
            if (bookInfo != null) {
                bookListInfo.sortId = bookInfo.sortId;
                bookListInfo.tag = bookInfo.tag;
                bookListInfo.extraInfoA = bookInfo.extraInfoA;
                bookListInfo.rank = bookInfo.rank;
                bookListInfo.date = bookInfo.date;
                bookListInfo.extraInfoC = bookInfo.extraInfoC;
            } else {
                bookListInfo.sortId = 1;
                bookListInfo.tag = "未分类";
                bookListInfo.extraInfoC = PinyinUtil.toPinyin(bookListInfo.name, 100);
                bookListInfo.extraInfoA = "";
            }
            String substring = bookListInfo.extraInfoC.substring(0, 1).toUpperCase();
            if (substring.matches("[A-Z]")) {
                bookListInfo.sortLetter = substring.toUpperCase();
            } else {
                bookListInfo.sortLetter = "#";
            }
            bookListInfo.size = 0;
            if (bookInfo != null) {
                bookDao.updateBookMeta(this.mContext, UserPrefs.getUSER(), bookListInfo);
                BookShelfManager.getInstance(this.mContext).saveItem(bookListInfo);
            } else {
                bookDao.insertBook(this.mContext, UserPrefs.getUSER(), bookListInfo);
                BookShelfManager.getInstance(this.mContext).insertLimited(bookListInfo);
            }
            CustomToast.makeText("已收藏到书架", 3000).show();
            addCloudFavorite(info);
            if (BookShelfView.current != null) {
                BookShelfView.current.refreshShelfAndEdit();
                return;
            }
            return;
        }
        CustomToast.makeText("已收藏过此书！", 3000).show();
    }

    /**
     * Writes through BookDao2 and BookRecordManager instead of the shelf DAO, with url "save". No
     * cloud favorite is added and the static shelf view is not refreshed. A shelf refresh
     * broadcast is sent only after a successful save.
     */
    private void favoriteMemberBook(String str) {
        BookDao2 bookDao2 = new BookDao2();
        BookListInfo book = bookDao2.getBook(this.mContext, str, UserPrefs.getUSER());
        if (book == null || "推荐".equals(book.bookStatus)) {
            BookInfo info = BookInfoCache.getInstance().getBookInfo(str);
            if (info == null) {
                CustomToast.makeText("暂无图书信息！", 3000).show();
                return;
            }
            BookListInfo bookListInfo = new BookListInfo();
            bookListInfo.bookId = info.bookId;
            bookListInfo.name = info.name;
            bookListInfo.author = info.author;
            bookListInfo.bookStatus = "favor";
            bookListInfo.state = 0;
            bookListInfo.url = "save";
            bookListInfo.date = System.currentTimeMillis();
            bookListInfo.rank = 0;
            bookListInfo.icon = info.previewUrl;
            bookListInfo.description = info.summary;
            bookListInfo.extraInfoB = info.extra;
            if (book != null) {
                bookListInfo.sortId = book.sortId;
                bookListInfo.tag = book.tag;
                bookListInfo.extraInfoA = book.extraInfoA;
                bookListInfo.rank = book.rank;
                bookListInfo.date = book.date;
                bookListInfo.extraInfoC = book.extraInfoC;
            } else {
                bookListInfo.sortId = 1;
                bookListInfo.tag = "未分类";
                bookListInfo.extraInfoC = PinyinUtil.toPinyin(bookListInfo.name, 100);
                bookListInfo.extraInfoA = "";
            }
            // The sort letter is derived the same way as in favoriteLocalBook.
            String substring = bookListInfo.extraInfoC.substring(0, 1).toUpperCase();
            if (substring.matches("[A-Z]")) {
                bookListInfo.sortLetter = substring.toUpperCase();
            } else {
                bookListInfo.sortLetter = "#";
            }
            bookListInfo.size = 0;
            if (book != null) {
                bookDao2.updateBook(this.mContext, UserPrefs.getUSER(), bookListInfo);
                BookRecordManager.getInstance(this.mContext).saveRecord(bookListInfo);
            } else {
                bookDao2.insertBook(this.mContext, UserPrefs.getUSER(), bookListInfo);
                BookRecordManager.getInstance(this.mContext).insertRecord(bookListInfo);
            }
            ShelfUtils.notifyShelfRefresh(this.mContext, true);
            CustomToast.makeText("已收藏到会员", 3000).show();
            return;
        }
        CustomToast.makeText("已收藏过此书！", 3000).show();
    }

    /**
     * A null or empty URL is ignored. Otherwise a toast is shown and the download is enqueued
     * under the tag "downloadFile" into BookManager.downloadDir. handleJsCall reaches this through
     * DownloadFileRunnable on the UI thread.
     */
    final void downloadFile(String str) {
        if (!TextUtils.isEmpty(str)) {
            CustomToast.makeTextFromRes(R.string.down_app_updating, Toast.LENGTH_SHORT).show();
            this.downloadBuilder.setUrl(str).setCachePath(BookManager.downloadDir).enqueue("downloadFile", true);
        }
    }

    final void installApk(String str) {
        if (!TextUtils.isEmpty(str)) {
            File file = new File(str);
            if (file.exists()) {
                Intent intent = new Intent();
                // NEW_TASK allows the start even when the context is not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                this.mContext.startActivity(intent);
            }
        }
    }

    /**
     * Needs all three arguments to be non-empty; otherwise the page gets no answer. Subscribed
     * users are checked against member records first, falling back to the local shelf. The result
     * is true only for a row whose status is not "推荐". callbackId is only checked here; the answer
     * calls jsFunc directly, so jsFunc "onFav" with a "favor" row loads "javascript:onFav(true)".
     */
    private void checkCollectStatus(String callbackId, String bookId, String jsFunc) {
        if (!TextUtils.isEmpty(bookId) && !TextUtils.isEmpty(jsFunc) && !TextUtils.isEmpty(callbackId)) {
            BookListInfo book = null;
            if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
                book = new BookDao2().getBook(this.mContext, bookId, UserPrefs.getUSER());
            }
            if (book == null) {
                book = new BookDao().getBookByIdAndUser(this.mContext, bookId, UserPrefs.getUSER());
            }
            String script = jsFunc + "(" + (book != null && !"推荐".equals(book.bookStatus)) + ")";
            this.mWebView.loadUrl("javascript:" + script);
        }
    }

    /**
     * The broadcast is limited to this app's own package.
     */
    final void sendSubscribeBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("action.cn.iyd.cmSubscribe");
        context.sendBroadcast(intent);
    }

    /**
     * An empty action is ignored, and unknown actions fall through with no effect. Actions are
     * matched by exact string. Any exception is caught and printed, including a missing required
     * JSON key or a failed context cast, so the page gets no reply in that case. Only
     * load_theme_css and exist_auto_bookmark answer through callJsReturn.
     */
    public void handleJsCall(String action, JSONObject jSONObject, String callbackId) {
        String param;
        String jsonToString;
        if (!TextUtils.isEmpty(action)) {
            try {
                // These seven download and payment actions go to a DownloadBridge created fresh
                // for each call.
                if ("purchase_subscription_period".equals(action) || "payentry".equals(action) || "iyde_download".equals(action) || "download".equals(action) || "go_bookorder".equals(action) || "download_all_chapters".equals(action) || "obletec_download_all_chapters".equals(action)) {
                    new DownloadBridge(this.mWebView).handleAction(action, jSONObject, callbackId);
                } else if ("share_by_sms".equals(action) || "share_by_weixin".equals(action) || "share_by_weixin_friend".equals(action) || "share_by_sina".equals(action) || "send_share".equals(action) || "is_authorize".equals(action) || "binding_platform".equals(action) || "cancel_binding".equals(action)) {
                    new ShareBridge(this.mWebView).dispatch(action, jSONObject, callbackId);
                } else if ("knowledge_share_isPrompt".equals(action)) {
                    new KnowledgeShareBridge(this.mWebView).callJs(action, jSONObject, callbackId);
                } else if ("load_theme_css".equals(action)) {
                    // Answers with a one-element array holding a stylesheet descriptor whose url
                    // is empty. The array is encoded with FileUtils.encode mode 2 and returned
                    // quoted.
                    JSONObject themeCss = new JSONObject();
                    JSONArray jSONArray = new JSONArray();
                    themeCss.put("id", "theme");
                    themeCss.put("type", "text/css");
                    themeCss.put("url", "");
                    jSONArray.put(themeCss);
                    jsonToString = FileUtils.encode(jSONArray.toString(), 2);
                    callJsReturn(callbackId, jsonToString, false);
                } else if ("importBook".equals(action)) {
                    // Both values default to "" when absent.
                    String url = jSONObject.optString("url");
                    String name = jSONObject.optString("name");
                    new BookReader(this.mContext, 0).downloadBook(url, name, 5, BookManager.booksDir);
                } else if ("show_tips".equals(action)) {
                    // "msg" is required; without it nothing is shown.
                    param = jSONObject.getString("msg");
                    CustomToast.makeText(param, Toast.LENGTH_SHORT).show();
                } else if ("reload_specified_webview".equals(action)) {
                    reloadWebViews(jSONObject.getJSONArray("urlArray"));
                } else if ("set_user_birthday".equals(action)) {
                    // The picker opens on today's date, and the listener receives the page's
                    // jsFunc name.
                    param = jSONObject.getString("jsFunc");
                    Calendar instance = Calendar.getInstance();
                    new DatePickerDialog(this.mContext, new BirthdayPickListener(this, param), instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH)).show();
                } else if ("check_software_update".equals(action)) {
                    // The app's version name and code are passed along with the update cache
                    // directory, and the result goes to umCallback.
                    UpdateMgr.getInstance(this.mContext).checkUpdateApp(101, DeviceInfo.getVersionName(ReadingJoyApp.app), DeviceInfo.getVersionCode(ReadingJoyApp.app), BookManager.updateCacheDir, this.umCallback);
                } else if ("set_bookinfo".equals(action)) {
                    // Every field, including the integer starlevel, is required. A missing one
                    // throws before addBookInfo, so nothing is cached.
                    BookInfo bookInfo = new BookInfo();
                    bookInfo.bookId = jSONObject.getString("id");
                    bookInfo.name = jSONObject.getString("name");
                    bookInfo.author = jSONObject.getString("author");
                    bookInfo.category = jSONObject.getString("category");
                    bookInfo.starLevel = jSONObject.getInt("starlevel");
                    bookInfo.previewUrl = jSONObject.getString("previewurl");
                    BookInfoCache.getInstance().addBookInfo(bookInfo);
                } else if ("obletec_set_bookinfo".equals(action)) {
                    logDebug("cmDownloadAllChapter: start");
                    // Same as set_bookinfo but without starLevel.
                    BookInfo bookInfo2 = new BookInfo();
                    bookInfo2.bookId = jSONObject.getString("id");
                    bookInfo2.name = jSONObject.getString("name");
                    bookInfo2.author = jSONObject.getString("author");
                    bookInfo2.category = jSONObject.getString("category");
                    bookInfo2.previewUrl = jSONObject.getString("previewurl");
                    logDebug("[feeeeeelfff]obletec_set_bookinfo bookinfo : id =  " + bookInfo2.bookId + "bookinfo.name = " + bookInfo2.name + "bookinfo.author = " + bookInfo2.author + "bookinfo.previewurl = " + bookInfo2.previewUrl + "bookinfo.category = " + bookInfo2.category);
                    BookInfoCache.getInstance().addBookInfo(bookInfo2);
                } else if ("switch_user".equals(action)) {
                    // Switches only to a non-empty id that differs from the current user. After
                    // setUser, getUSER returns the new id, so the first-sync flag is keyed by the
                    // new user.
                    param = jSONObject.getString("userId");
                    if (!(TextUtils.isEmpty(param) || param.equals(UserPrefs.getUSER()))) {
                        UserPrefs.setUser(param);
                        ReadingJoyApp.sysInfo.putBoolean("isFirstCloudSync" + UserPrefs.getUSER(), true);
                        ReadingJoyApp.getInstance().setUserState(1);
                        Intent intent = new Intent();
                        intent.setClass(this.mContext, SwitchUser.class);
                        ((Activity) this.mContext).startActivity(intent);
                    }
                } else if ("exist_auto_bookmark".equals(action)) {
                    // Always answers the quoted string 'true'.
                    callJsReturn(callbackId, String.valueOf(true), false);
                } else if ("chapter_read".equals(action)) {
                    readChapter(jSONObject);
                } else if ("obletec_chapter_read".equals(action)) {
                    obleTecChapter(jSONObject);
                } else if ("obletec_collect_book".equals(action)) {
                    // Reads "bookId" first. optString with a null fallback returns null when the
                    // key is absent, and then "bookid" is required instead.
                    jsonToString = jSONObject.optString("bookId", null);
                    if (jsonToString == null) {
                        jsonToString = jSONObject.getString("bookid");
                    }
                    param = jsonToString;
                    SortItem sortItem = new SortItem();
                    sortItem.url = param;
                    sortItem.title = jSONObject.getString("jidiBookId");
                    addBookToShelf(sortItem);
                } else if ("collect_book".equals(action)) {
                    // An empty id is skipped.
                    param = jSONObject.getString("id");
                    if (!TextUtils.isEmpty(param)) {
                        collectBook(param);
                    }
                } else if ("set_collect_status".equals(action)) {
                    // Both book_id and jsfunc are required.
                    checkCollectStatus(callbackId, jSONObject.getString("book_id"), jSONObject.getString("jsfunc"));
                } else if ("bind_mobile".equals(action)) {
                    // The success broadcast is sent only when result is true and is limited to
                    // this package.
                    if (jSONObject.getBoolean("result")) {
                        Intent intent2 = new Intent("bind.mobile.success");
                        intent2.setPackage(this.mContext.getPackageName());
                        this.mContext.sendBroadcast(intent2);
                    }
                } else if ("download_file".equals(action)) {
                    // The download runs on the UI thread through DownloadFileRunnable.
                    String url = jSONObject.getString("url");
                    ((Activity) this.mContext).runOnUiThread(new DownloadFileRunnable(this, url));
                } else if ("check_is_support_app_share".equals(action)) {
                    // Calls the page's function with the string "true": jsFunc "cb" loads
                    // cb("true").
                    param = jSONObject.optString("jsFunc");
                    if (!TextUtils.isEmpty(param)) {
                        this.mWebView.loadUrl("javascript:" + param + "(\"true\")");
                    }
                } else if ("check_is_support_app_comment".equals(action)) {
                    // Answers exactly like check_is_support_app_share.
                    param = jSONObject.optString("jsFunc");
                    if (!TextUtils.isEmpty(param)) {
                        this.mWebView.loadUrl("javascript:" + param + "(\"true\")");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
