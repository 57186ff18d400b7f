package cn.velvinor.service.webapi;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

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
    DownloadManager mDownloadManager;
    private DownloadBuilder downloadBuilder;
    private UpdateMgrCallback umCallback;

    public JsBridgeHandler(WebView webView) {
        this.umCallback = new UpdateCheckCallback(this);
        this.mWebView = webView;
        this.mContext = webView.getContext();
    }

    private void addBookToShelf(SortItem sortItem) {
        BookDao bookDao = new BookDao();
        if (bookDao.getCMReaderListResource(this.mContext, sortItem.url, UserPrefs.getUSER()) == null) {
            bookDao.insertCmBookMapping(this.mContext, sortItem);
        }
        favoriteCmBook(sortItem.url);
        ShelfUtils.notifyShelfRefresh(this.mContext, true);
    }

    private void reloadWebViews(JSONArray jSONArray) {
        if (jSONArray != null) {
            try {
                for (int i = 0; i < jSONArray.length(); i++) {
                    String string = ((JSONObject) jSONArray.get(i)).getString("url");
                    JsCallbackCache.getInstance().setRefreshFlag(string, true);
                    if ("http://s.velvinor.cn/mobile/reader/bs/knowledge/collect".equals(string)) {
                        JsCallbackCache.getInstance().addCallback(string, "synKnowledgeFav", "true");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static void logDebug(String str) {
        ReadingJoyApp.logService.log("[COMMON]", "[DEBUG]", "JsToNativeApi " + str, false);
    }

    private void addCloudFavorite(BookInfo bookInfo) {
        CloudResourceInfo findActionRecord = new BookSyncManager(this.mContext).findActionRecord(bookInfo.bookId);
        if (findActionRecord != null) {
            if ("fav".equals(findActionRecord.category) || !"del".equals(findActionRecord.category)) {
                ;
            }
        } else {
            findActionRecord = new CloudResourceInfo();
            findActionRecord.resourceId = bookInfo.bookId;
            findActionRecord.resourceName = bookInfo.name;
            findActionRecord.category = "fav";
            findActionRecord.sortId = 1;
            CloudDao.getInstance().saveResource(findActionRecord);
        }
        CloudSyncManager.getInstanceFromApp().scheduleRetryTimeout();
    }

    final int getSyncMode() {
        return SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed ? 1 : 0;
    }

    private void readChapter(JSONObject jSONObject) {
        try {
            String string = jSONObject.getString("bookid");
            String optString = jSONObject.optString("chapterid");
            String optString2 = jSONObject.optString("ref");
            logDebug("cmChapterRead bookId=" + string + "cid=" + optString);
            if (BookDownLoadUtil.isFlagSet(string)) {
                ((Activity) this.mContext).runOnUiThread(new ShowToastTask(this));
            } else if (new BookReader(this.mContext, getSyncMode()).openBook(string, optString, false)) {
                ShelfUtils.notifyShelfRefresh(this.mContext, true);
            } else {
                ((IydBaseActivity) this.mContext).showProgressDialog(string);
                ((IydBaseActivity) this.mContext).fragmentCache.put(string, new BookDownloadReceiver(this, string, optString, optString2));
                Bundle bundle = new Bundle();
                bundle.putString("bookid", string);
                bundle.putString("packorder", "0");
                bundle.putString("chapterid", optString);
                bundle.putString("ref", optString2);
                bundle.putBoolean("getbookinfo", true);
                bundle.putInt("work_dir", getSyncMode());
                Intent intent = new Intent(this.mContext, BookDownloadService.class);
                intent.putExtras(bundle);
                this.mContext.startService(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    final void downloadInit() {
        this.mDownloadManager = new DownloadManager(ReadingJoyApp.app.getContentResolver(), ReadingJoyApp.app.getPackageName());
        this.downloadBuilder = new DownloadBuilder(this.mDownloadManager);
        this.downloadBuilder.setAllowRoaming(true);
        this.mDownloadManager.registerListener(ReadingJoyApp.app, new DownloadStatusListener(this));
    }

    private void callJsReturn(String str, String str2, boolean z) {
        if (str == null) {
            str = "";
        }
        if (str2 == null) {
            str2 = "";
        }
        this.mWebView.loadUrl("javascript:ifs.bridge.ready()");
        if (z) {
            this.mWebView.loadUrl("javascript:ifs.bridge.callreturn('" + str + "'," + str2 + ")");
            return;
        }
        this.mWebView.loadUrl("javascript:ifs.bridge.callreturn('" + str + "','" + str2 + "')");
    }

    private void obleTecChapter(JSONObject jSONObject) {
        logDebug("cmChapterRead: start");
        try {
            String str = "ref";
            String string = jSONObject.getString("bookId");

            String optString = jSONObject.optString("chapterId");
            String string2 = jSONObject.getString("jidiBookId");
            String string3 = jSONObject.getString("jidiChapterId");
            String string4 = jSONObject.getString("position");
            String string5 = jSONObject.getString(str);
            int optInt = jSONObject.optInt("chapterOrder");
            logDebug("cmChapterRead bookId=" + string + "cid= " + optString + " cmBookId=" + string2 + "cmChapterId=" + string3);
            if (new BookReader(this.mContext, 0).isChapterRead(string, string4, string3)) {
                if (ComBinedBookShelfView.current2 != null) {
                    ComBinedBookShelfView.current2.refreshShelfAndEdit();
                }
                ShelfUtils.notifyShelfRefresh(this.mContext, true);
                return;
            }
            ((IydBaseActivity) this.mContext).showProgressDialog(string);
            ((IydBaseActivity) this.mContext).fragmentCache.put(string, new CmBookDownloadReceiver(this, string, string3, optString, string2, optInt, string5));
            Bundle bundle = new Bundle();
            bundle.putString("bookId", string);
            bundle.putString("chapterId", optString);
            bundle.putString("cmBookId", string2);
            bundle.putString("cmChapterId", string3);
            bundle.putString("ref", string5);
            bundle.putBoolean("isDownloadAllChapter", false);
            bundle.putInt("order", optInt);
            Intent intent = new Intent(this.mContext, CMBookDownloadService.class);
            intent.putExtras(bundle);
            this.mContext.startService(intent);
            logDebug("cmChapterRead: try end");
        } catch (JSONException e) {
            logDebug("cmChapterRead: catch e = " + e);
            e.printStackTrace();
        }
        logDebug("cmChapterRead: end");
    }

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
                bookDao.updateBookMeta(this.mContext, UserPrefs.getUSER(), bookInfo);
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

    private void collectBook(String str) {
        if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
            favoriteMemberBook(str);
            return;
        }
        favoriteLocalBook(str);
        ShelfUtils.notifyShelfRefresh(this.mContext, true);
    }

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
                bookDao.updateBookMeta(this.mContext, UserPrefs.getUSER(), bookInfo);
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
            String substring = bookListInfo.extraInfoC.substring(0, 1).toUpperCase();
            if (substring.matches("[A-Z]")) {
                bookListInfo.sortLetter = substring.toUpperCase();
            } else {
                bookListInfo.sortLetter = "#";
            }
            bookListInfo.size = 0;
            if (book != null) {
                bookDao2.updateBook(this.mContext, UserPrefs.getUSER(), book);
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

    final void downloadFile(String str) {
        if (!TextUtils.isEmpty(str)) {
            CustomToast.makeTextFromRes(R.string.down_app_updating, 0).show();
            this.downloadBuilder.setUrl(str).setCachePath(BookManager.downloadDir).enqueue("downloadFile", true);
        }
    }

    final void installApk(String str) {
        if (!TextUtils.isEmpty(str)) {
            File file = new File(str);
            if (file.exists()) {
                Intent intent = new Intent();
                intent.addFlags(268435456);
                intent.setAction("android.intent.action.VIEW");
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                this.mContext.startActivity(intent);
            }
        }
    }

    private void checkCollectStatus(String str, String str2, String str3) {
        if (!TextUtils.isEmpty(str2) && !TextUtils.isEmpty(str3) && !TextUtils.isEmpty(str)) {
            BookListInfo book = null;
            if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
                book = new BookDao2().getBook(this.mContext, str2, UserPrefs.getUSER());
            }
            if (book == null) {
                book = new BookDao().getBookByIdAndUser(this.mContext, str2, UserPrefs.getUSER());
            }
            String str4 = str3 + "(" + (book != null && !"推荐".equals(book.bookStatus)) + ")";
            this.mWebView.loadUrl("javascript:" + str4);
        }
    }

    final void sendSubscribeBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setAction("action.cn.iyd.cmSubscribe");
        context.sendBroadcast(intent);
    }

    public void handleJsCall(String str, JSONObject jSONObject, String str2) {
        String remove;
        String jsonToString;
        if (!TextUtils.isEmpty(str)) {
            try {
                if ("purchase_subscription_period".equals(str) || "payentry".equals(str) || "iyde_download".equals(str) || "download".equals(str) || "go_bookorder".equals(str) || "download_all_chapters".equals(str) || "obletec_download_all_chapters".equals(str)) {
                    new DownloadBridge(this.mWebView).handleAction(str, jSONObject, str2);
                } else if ("share_by_sms".equals(str) || "share_by_weixin".equals(str) || "share_by_weixin_friend".equals(str) || "share_by_sina".equals(str) || "send_share".equals(str) || "is_authorize".equals(str) || "binding_platform".equals(str) || "cancel_binding".equals(str)) {
                    new ShareBridge(this.mWebView).dispatch(str, jSONObject, str2);
                } else if ("knowledge_share_isPrompt".equals(str)) {
                    new KnowledgeShareBridge(this.mWebView).callJs(str, jSONObject, str2);
                } else if ("load_theme_css".equals(str)) {
                    JSONObject jSONObject2 = new JSONObject();
                    JSONArray jSONArray = new JSONArray();
                    jSONObject2.put("id", "theme");
                    jSONObject2.put("type", "text/css");
                    jSONObject2.put("url", "");
                    jSONArray.put(jSONObject2);
                    jsonToString = FileUtils.encode(jSONArray.toString(), 2);
                    callJsReturn(str2, jsonToString, false);
                } else if ("importBook".equals(str)) {
                    String string = jSONObject.optString("url");
                    String optString = jSONObject.optString("name");
                    new BookReader(this.mContext, 0).downloadBook(string, optString, 5, BookManager.booksDir);
                } else if ("show_tips".equals(str)) {
                    remove = jSONObject.getString("msg");
                    CustomToast.makeText(remove, 0).show();
                } else if ("reload_specified_webview".equals(str)) {
                    reloadWebViews(jSONObject.getJSONArray("urlArray"));
                } else if ("set_user_birthday".equals(str)) {
                    remove = jSONObject.getString("jsFunc");
                    Calendar instance = Calendar.getInstance();
                    new DatePickerDialog(this.mContext, new BirthdayPickListener(this, remove), instance.get(1), instance.get(2), instance.get(5)).show();
                } else if ("check_software_update".equals(str)) {
                    UpdateMgr.getInstance(this.mContext).checkUpdateApp(101, DeviceInfo.getVersionName(ReadingJoyApp.app), DeviceInfo.getVersionCode(ReadingJoyApp.app), BookManager.updateCacheDir, this.umCallback);
                } else if ("set_bookinfo".equals(str)) {
                    BookInfo bookInfo = new BookInfo();
                    bookInfo.bookId = jSONObject.getString("id");
                    bookInfo.name = jSONObject.getString("name");
                    bookInfo.author = jSONObject.getString("author");
                    bookInfo.category = jSONObject.getString("category");
                    bookInfo.starLevel = jSONObject.getInt("starlevel");
                    bookInfo.previewUrl = jSONObject.getString("previewurl");
                    BookInfoCache.getInstance().addBookInfo(bookInfo);
                } else if ("obletec_set_bookinfo".equals(str)) {
                    logDebug("cmDownloadAllChapter: start");
                    BookInfo bookInfo2 = new BookInfo();
                    bookInfo2.bookId = jSONObject.getString("id");
                    bookInfo2.name = jSONObject.getString("name");
                    bookInfo2.author = jSONObject.getString("author");
                    bookInfo2.category = jSONObject.getString("category");
                    bookInfo2.previewUrl = jSONObject.getString("previewurl");
                    logDebug("[feeeeeelfff]obletec_set_bookinfo bookinfo : id =  " + bookInfo2.bookId + "bookinfo.name = " + bookInfo2.name + "bookinfo.author = " + bookInfo2.author + "bookinfo.previewurl = " + bookInfo2.previewUrl + "bookinfo.category = " + bookInfo2.category);
                    BookInfoCache.getInstance().addBookInfo(bookInfo2);
                } else if ("switch_user".equals(str)) {
                    remove = jSONObject.getString("userId");
                    if (!(TextUtils.isEmpty(remove) || remove.equals(UserPrefs.getUSER()))) {
                        UserPrefs.setUser(remove);
                        ReadingJoyApp.sysInfo.putBoolean("isFirstCloudSync" + UserPrefs.getUSER(), true);
                        ReadingJoyApp.getInstance().setUserState(1);
                        Intent intent = new Intent();
                        intent.setClass(this.mContext, SwitchUser.class);
                        ((Activity) this.mContext).startActivity(intent);
                    }
                } else if ("exist_auto_bookmark".equals(str)) {
                    callJsReturn(str2, String.valueOf(true), false);
                } else if ("chapter_read".equals(str)) {
                    readChapter(jSONObject);
                } else if ("obletec_chapter_read".equals(str)) {
                    obleTecChapter(jSONObject);
                } else if ("obletec_collect_book".equals(str)) {
                    jsonToString = jSONObject.optString("bookId", null);
                    if (jsonToString == null) {
                        jsonToString = jSONObject.getString("bookid");
                    }
                    remove = jsonToString;
                    SortItem sortItem = new SortItem();
                    sortItem.url = remove;
                    sortItem.title = jSONObject.getString("jidiBookId");
                    addBookToShelf(sortItem);
                } else if ("collect_book".equals(str)) {
                    remove = jSONObject.getString("id");
                    if (!TextUtils.isEmpty(remove)) {
                        collectBook(remove);
                    }
                } else if ("set_collect_status".equals(str)) {
                    checkCollectStatus(str2, jSONObject.getString("book_id"), jSONObject.getString("jsfunc"));
                } else if ("bind_mobile".equals(str)) {
                    if (jSONObject.getBoolean("result")) {
                        Intent intent2 = new Intent("bind.mobile.success");
                        intent2.setPackage(this.mContext.getPackageName());
                        this.mContext.sendBroadcast(intent2);
                    }
                } else if ("download_file".equals(str)) {
                    String string2 = jSONObject.getString("url");
                    ((Activity) this.mContext).runOnUiThread(new DownloadFileRunnable(this, string2));
                } else if ("check_is_support_app_share".equals(str)) {
                    remove = jSONObject.optString("jsFunc");
                    if (!TextUtils.isEmpty(remove)) {
                        this.mWebView.loadUrl("javascript:" + remove + "(\"true\")");
                    }
                } else if ("check_is_support_app_comment".equals(str)) {
                    remove = jSONObject.optString("jsFunc");
                    if (!TextUtils.isEmpty(remove)) {
                        this.mWebView.loadUrl("javascript:" + remove + "(\"true\")");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
