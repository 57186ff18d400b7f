/*
 * Serves web-page actions about purchase, recharge and downloads for the WebView it wraps, and
 * answers chapter-existence queries back to the page's JavaScript. handleAction and
 * handleChapterCheck dispatch on the action string. Download requests either go to a
 * DownloadManager with a listener for the finished file, or start a download service after putting
 * a status listener into the activity's fragmentCache under the book id and showing a progress
 * dialog. The listeners and Runnables in this package reach back through mContext and mWebView,
 * and most paths cast mContext to an Activity, so the WebView must live in an IydBaseActivity.
 */
package cn.velvinor.service.webapi.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.bookcity.PinyinUtil;
import cn.velvinor.bookdownload.BookDownLoadUtil;
import cn.velvinor.bookdownload.BookDownloadService;
import cn.velvinor.cmreadbookdownload.CMBookDownloadService;
import cn.velvinor.recharge.RechargeActivity;
import cn.velvinor.recharge.RechargeActivityMember;
import cn.velvinor.service.book.BookReader;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.tabview.share.DownloadBuilder;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webreader.book.ChapterItem;
import com.readingjoy.downloadmanager.core.DownloadChangeListener;
import com.readingjoy.downloadmanager.core.DownloadManager;
import com.velvinor.reader.book706741.R;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadBridge {
    /**
     * Taken from the WebView and cast to Activity or IydBaseActivity by most methods here and by
     * the listeners; a WebView built on another context makes those casts throw.
     */
    Context mContext;
    WebView mWebView;

    public DownloadBridge(WebView webview) {
        this.mContext = webview.getContext();
        this.mWebView = webview;
    }

    /**
     * Copies id, name, author and status from the loaded book; null input does nothing. localPath
     * stays only on the intermediate BookInfo, while the inserted entry's url is the epub path
     * built from the id.
     */
    final void saveBookToBookCase(cn.velvinor.webreader.bookload.BookInfo loadedBook, String localPath) {
        if (loadedBook != null) {
            BookInfo bookInfo = new BookInfo();
            bookInfo.bookId = loadedBook.bookId;
            bookInfo.name = loadedBook.name;
            bookInfo.localPath = localPath;
            bookInfo.author = loadedBook.author;
            bookInfo.status = loadedBook.status;
            // only books that are not yet known get a shelf entry
            if (!new BookReader(this.mContext, 0).hasBookRecord(bookInfo.bookId)) {
                BookDao bookDao = new BookDao();
                BookListInfo listInfo = new BookListInfo();
                listInfo.bookId = bookInfo.bookId;
                listInfo.name = bookInfo.name;
                listInfo.author = bookInfo.author;
                listInfo.bookStatus = bookInfo.status;
                listInfo.description = "都市";
                listInfo.sourceName = "6";
                listInfo.state = 0;
                listInfo.url = BookManager.getEpubPath(bookInfo.bookId);
                listInfo.date = System.currentTimeMillis();
                // The sort letter is the first character of extraInfoC, upper-cased: one starting
                // with du gives D, one starting with 3 gives #.
                listInfo.extraInfoC = PinyinUtil.toPinyin(listInfo.name, 100);
                String firstLetter = listInfo.extraInfoC.substring(0, 1).toUpperCase();
                if (firstLetter.matches("[A-Z]")) {
                    listInfo.sortLetter = firstLetter.toUpperCase();
                } else {
                    listInfo.sortLetter = "#";
                }
                listInfo.rank = 0;
                listInfo.type = 1;
                listInfo.size = 0L;
                listInfo.tag = "未分类";
                listInfo.extraInfoA = "";
                bookDao.insertBook(this.mContext, UserPrefs.getUSER(), listInfo);
                BookShelfManager.getInstance(this.mContext).insertLimited(listInfo);
            }
        }
    }

    /**
     * Starts a single-file download from the url field. It asks first only when pop_confirm is
     * true and the WebView is shown; otherwise, including a hidden WebView, it downloads at once.
     * Null input does nothing.
     */
    private void handleDownload(JSONObject object) {
        if (object != null) {
            final String strUrl = object.optString("url");
            boolean pop_confirm = object.optBoolean("pop_confirm", false);
            if (!pop_confirm || !this.mWebView.isShown()) {
                downloadSingleBook(strUrl);
            } else {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this.mContext);
                builder.setCancelable(false);
                String pop_content = object.optString("pop_content", "确认下载");
                if (pop_content != null) {
                    builder.setMessage(pop_content);
                }
                // Confirming passes strUrl to UrlDialogClickListener, while cancelling starts
                // nothing. A failure to show the dialog is printed, and no download starts.
                builder.setPositiveButton(R.string.str_common_btn_ok, new UrlDialogClickListener(this, strUrl));
                builder.setNegativeButton(R.string.str_common_cancel, new DismissClickListener(this));
                try {
                    builder.create().show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Enqueues the url into a fixed .apkdownload/ directory under the app root, using a fresh
     * DownloadManager with an ApkDownloadListener registered before the enqueue. It then posts a
     * start toast to the UI thread.
     */
    final void downloadSingleBook(String url) {
        String cachePath = BookManager.appRootDir + ".apkdownload/";
        DownloadManager downloadManager = new DownloadManager(ReadingJoyApp.app.getContentResolver(), ReadingJoyApp.app.getPackageName());
        DownloadBuilder downloadBuilder = new DownloadBuilder(downloadManager);
        DownloadChangeListener downloadChangeListener = new ApkDownloadListener(this, downloadManager, cachePath);
        downloadManager.register(ReadingJoyApp.app, downloadChangeListener);
        downloadBuilder.setUrl(url).setCachePath(cachePath).enqueue("iydeDownload", true);
        showToast("单本书已开始下载，到任务栏可以查看下载进度");
    }

    /**
     * Starts a whole-book download through BookDownloadService. The progress dialog and a
     * ShelfDownloadListener keyed by bookId are set up first, and then the service starts with the
     * id and the work dir. A missing bookId throws JSONException before any of this, so nothing is
     * shown or started.
     */
    private void downloadAllChapters(JSONObject jsonObject) {
        try {
            String bookId = jsonObject.getString("bookId");
            Bundle mBundle = new Bundle();
            mBundle.putString("bookid", bookId);
            mBundle.putBoolean("getbookinfo", true);
            mBundle.putBoolean("mIsAllChapterDownload", true);
            mBundle.putInt("work_dir", getWorkDir());
            ((IydBaseActivity) this.mContext).showProgressDialog(bookId);
            ((IydBaseActivity) this.mContext).fragmentCache.put(bookId, new ShelfDownloadListener(this, bookId));
            Intent mIntent = new Intent(this.mContext, BookDownloadService.class);
            mIntent.putExtras(mBundle);
            this.mContext.startService(mIntent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow for CMBookDownloadService, with bundle keys bookId and cmBookId. A book whose
     * downloading flag is set gets a busy toast, and one whose second flag is set gets a
     * decompression toast; neither starts a service. A missing bookId or jidiBookId ends in the
     * catch with nothing started.
     */
    private void downloadAllChaptersCm(JSONObject jsonObject) {
        logDebug("cmDownloadAllChapter: start");
        try {
            String bookId = jsonObject.getString("bookId");
            String jidiBookId = jsonObject.getString("jidiBookId");
            Bundle mBundle = new Bundle();
            mBundle.putString("bookId", bookId);
            mBundle.putString("cmBookId", jidiBookId);
            mBundle.putBoolean("isDownloadAllChapter", true);
            if (BookDownLoadUtil.isFlagSet(bookId)) {
                logDebug("cmDownloadAllChapter: BookDownLoadUtil.checkBookIsDownloading(bookId)");
                ((IydBaseActivity) this.mContext).runOnUiThread(new BusyToastTask(this));
                return;
            } else if (BookDownLoadUtil.getBoolValue(bookId)) {
                logDebug("cmDownloadAllChapter: BookDownLoadUtil.checkBookIsUnzipIng(bookId)");
                CustomToast.makeTextFromRes(R.string.str_cur_decompression_toast_text, Toast.LENGTH_LONG).show();
                return;
            } else {
                logDebug("cmDownloadAllChapter: catch bookId = " + bookId + "cmBookId = " + jidiBookId + "isDownloadAllChapter = true");
                ((IydBaseActivity) this.mContext).showProgressDialog(bookId);
                ((IydBaseActivity) this.mContext).fragmentCache.put(bookId, new CmDownloadListener(this, bookId, jidiBookId));
                Intent mIntent = new Intent(this.mContext, CMBookDownloadService.class);
                mIntent.putExtras(mBundle);
                this.mContext.startService(mIntent);
            }
        } catch (JSONException e) {
            logDebug("cmDownloadAllChapter: catch e = " + e);
            e.printStackTrace();
        }
        logDebug("cmDownloadAllChapter: end");
    }

    /**
     * Writes to the app log service with fixed COMMON and DEBUG tags and a NativeDownLoad prefix,
     * so every message of this download path can be found by that prefix.
     */
    static void logDebug(String log) {
        ReadingJoyApp.logService.write("[COMMON]", "[DEBUG]", "NativeDownLoad " + log, false);
    }

    /**
     * setPackage limits the broadcast to receivers in this app's own package.
     */
    final void sendSubscribeBroadcast(Context context) {
        Intent mIntent = new Intent();
        mIntent.setPackage(context.getPackageName());
        mIntent.setAction("action.cn.iyd.cmSubscribe");
        context.sendBroadcast(mIntent);
    }

    /**
     * Dispatches one page action; unknown actions are ignored, and no path here uses callback. The
     * payentry action opens RechargeActivity only when type is ucRecharge, using request code
     * 10664 so the result returns to the hosting activity.
     */
    public void handleAction(String action, JSONObject params, String callback) {
        if ("purchase_subscription_period".equals(action)) {
            String type = params.optString("type");
            String pcode = params.optString("pcode");
            Intent intent = new Intent();
            intent.putExtra("type", type);
            intent.putExtra("pcode", pcode);
            intent.setClass(this.mContext, RechargeActivityMember.class);
            ((Activity) this.mContext).startActivity(intent);
            return;
        } else if ("payentry".equals(action)) {
            if ("ucRecharge".equals(params.optString("type"))) {
                Intent mIntent = new Intent();
                mIntent.putExtra("ref", params.optString("ref", ""));
                mIntent.setClass(this.mContext, RechargeActivity.class);
                ((Activity) this.mContext).startActivityForResult(mIntent, 10664);
            }
        } else if ("iyde_download".equals(action)) {
            startIydeDownload(params, params.optString("bookid"));
        } else if ("download".equals(action)) {
            handleDownload(params);
        } else if ("download_all_chapters".equals(action)) {
            downloadAllChapters(params);
        } else if ("go_bookorder".equals(action)) {
            try {
                Intent mIntent = new Intent();
                // The close broadcast goes out before bookId is read. A request without bookId
                // still sends it, then stops in the catch without the status-11 broadcast or the
                // thread.
                mIntent.setAction("cn.velvinor.closeactivity");
                mIntent.setPackage(this.mContext.getPackageName());
                this.mContext.sendBroadcast(mIntent);
                String mBookId = params.getString("bookId");
                String nextChapterId = params.optString("onChapterId");
                Intent intent2 = new Intent();
                intent2.setPackage(this.mContext.getPackageName());
                intent2.setAction("action.cn.iyd.book.download");
                intent2.putExtra("status", 11);
                intent2.putExtra("bookId", mBookId);
                this.mContext.sendBroadcast(intent2);
                // DelayedDownloadThread gets the book id and onChapterId, which is empty when
                // absent.
                new DelayedDownloadThread(this, mBookId, nextChapterId).start();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        } else if ("obletec_download_all_chapters".equals(action)) {
            downloadAllChaptersCm(params);
        }
    }

    /**
     * Downloads one chapter through BookDownloadService with the same bundle that
     * ChapterDownloadListener resends on status 13. The dialog and the listener are in place
     * before the service starts.
     */
    final void startBookDownload(String bookId, String chapterId) {
        ((IydBaseActivity) this.mContext).showProgressDialog(bookId);
        ((IydBaseActivity) this.mContext).fragmentCache.put(bookId, new ChapterDownloadListener(this, bookId, chapterId));
        Bundle bundle = new Bundle();
        bundle.putString("bookid", bookId);
        bundle.putString("packorder", "0");
        bundle.putString("chapterid", chapterId);
        bundle.putString("confirmMode", "confirm");
        bundle.putBoolean("getbookinfo", true);
        bundle.putInt("work_dir", getWorkDir());
        Intent mIntent = new Intent(this.mContext, BookDownloadService.class);
        mIntent.putExtras(bundle);
        this.mContext.startService(mIntent);
    }

    /**
     * Picks the storage area for every request: 1 when the current user's subscription is marked
     * subscribed, and 0 otherwise.
     */
    final int getWorkDir() {
        if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
            return 1;
        }
        return 0;
    }

    /**
     * Only chapter_is_exists is answered; a missing data array or bookid leads to an empty-list
     * reply.
     */
    public void handleChapterCheck(String action, JSONObject params, String callback) {
        if ("chapter_is_exists".equals(action)) {
            checkChaptersExist(callback, params.optJSONArray("data"), params.optString("bookid"));
        }
    }

    /**
     * Replies with the subset of chapterIds that are on disk. A null array, an empty bookId, an
     * empty book URL or any exception replies with the encoded empty list. The found list goes
     * back through JsonCallbackRunnable on the UI thread.
     */
    private void checkChaptersExist(String callback, JSONArray chapterIds, String bookId) {
        try {
            JSONArray existIds = new JSONArray();
            if (!(chapterIds == null || TextUtils.isEmpty(bookId))) {
                String bookUrl = new BookReader(this.mContext, getWorkDir()).getBookUrl(bookId);
                if (TextUtils.isEmpty(bookUrl)) {
                    callbackToJs(callback, FileUtils.encode("[]"), false);
                    return;
                }
                String ids;
                // For an epub book, each requested id is looked up in the chapter list and counts
                // only if its file exists. For example, requests c1 and c9 against a list holding
                // c1 with an existing file give [c1]. An empty or null chapter list gives an empty
                // result.
                if (bookUrl.contains("/epub/")) {
                    List<ChapterItem> chapterList = new BookReader(ReadingJoyApp.app, getWorkDir()).getChapterList(bookId);
                    if (!(chapterList == null || chapterList.isEmpty())) {
                        int len = chapterIds.length();
                        for (int i = 0; i < len; i++) {
                            String chapterId = chapterIds.get(i).toString();
                            for (int j = 0; j < chapterList.size(); j++) {
                                ChapterItem chapter = chapterList.get(j);
                                if (chapterId.equals(chapter.chapterId)) {
                                    if (new File(chapter.filePath).exists()) {
                                        existIds.put(chapterId);
                                    }
                                    // The first chapter with a matching id decides; later entries
                                    // with the same id are not checked.
                                    break;
                                }
                            }
                        }
                    }
                } else {
                    for (int i2 = 0; i2 < chapterIds.length(); i2++) {
                        String mId = chapterIds.getString(i2);
                        if (new BookReader(this.mContext, getWorkDir()).isBookDownloaded(bookId, mId)) {
                            existIds.put(mId);
                        }
                    }
                }
                ids = existIds.toString();
                ((Activity) this.mContext).runOnUiThread(new JsonCallbackRunnable(this, ids, callback));
                return;
            }
            callbackToJs(callback, FileUtils.encode("[]"), false);
        } catch (Exception e) {
            callbackToJs(callback, FileUtils.encode("[]"), false);
            e.printStackTrace();
        }
    }

    /**
     * Calls ifs.bridge.ready() and then ifs.bridge.callreturn with the callback name and the
     * payload; nulls become empty strings. With unquoted false, callback cb and json x give
     * callreturn('cb','x'); with true, the payload goes in as a raw JavaScript value.
     */
    final void callbackToJs(String callback, String json, boolean unquoted) {
        if (callback == null) {
            callback = "";
        }
        if (json == null) {
            json = "";
        }
        this.mWebView.loadUrl("javascript:ifs.bridge.ready()");
        if (unquoted) {
            this.mWebView.loadUrl("javascript:ifs.bridge.callreturn('" + callback + "'," + json + ")");
        } else {
            this.mWebView.loadUrl("javascript:ifs.bridge.callreturn('" + callback + "','" + json + "')");
        }
    }

    /**
     * Posts the toast through ToastTask, so callers on any thread can use it.
     */
    final void showToast(String msg) {
        ((Activity) this.mContext).runOnUiThread(new ToastTask(this, msg));
    }

    /**
     * Builds a BookInfo from the current user's sorted shelf row. It returns null for an empty id,
     * a missing row or any exception while reading.
     */
    final BookInfo loadBookInfo(String bookId) {
        BookInfo bookInfo = null;
        if (!TextUtils.isEmpty(bookId)) {
            try {
                BookDao bookdao = new BookDao();
                BookListInfo mBookInfo = bookdao.getSortedBookById(ReadingJoyApp.app, bookId, UserPrefs.getUSER());
                if (mBookInfo != null) {
                    bookInfo = new BookInfo();
                    bookInfo.bookId = mBookInfo.bookId;
                    bookInfo.name = mBookInfo.name;
                    bookInfo.author = mBookInfo.author;
                    bookInfo.status = mBookInfo.bookStatus;
                    bookInfo.state = mBookInfo.state;
                } else {
                    bookInfo = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bookInfo;
    }

    /**
     * Downloads the url package into the book's .download/ directory, and IydeDownloadListener
     * unpacks it when done. A non-empty bookId that is not a single plain file name is refused
     * with nothing started; an empty one passes this check.
     */
    private void startIydeDownload(JSONObject jsonObject, String bookId) {
        if (jsonObject != null) {
            if (!TextUtils.isEmpty(bookId) && !isSingleName(bookId)) {
                return;
            }
            String packageUrl = jsonObject.optString("url");
            String mCachePath = getDownloadPath(bookId);
            DownloadManager downloadManager = new DownloadManager(ReadingJoyApp.app.getContentResolver(), ReadingJoyApp.app.getPackageName());
            new DownloadBuilder(downloadManager).setUrl(packageUrl).setCachePath(mCachePath).enqueue("iydeDownload", true);
            showToast("开始下载");
            // The listener is registered after the enqueue and holds the same manager, id, path
            // and request object.
            downloadManager.register(ReadingJoyApp.app, new IydeDownloadListener(this, downloadManager, bookId, mCachePath, jsonObject));
        }
    }

    /**
     * True only for a bare name: abc passes, a/b fails because getName gives b, and . and .. fail
     * explicitly.
     */
    private static boolean isSingleName(String name) {
        return new File(name).getName().equals(name) && !".".equals(name) && !"..".equals(name);
    }

    /**
     * Null for an empty id; otherwise the member or normal epub path of the book, following the
     * subscription flag, plus .download/.
     */
    private String getDownloadPath(String bookId) {
        if (TextUtils.isEmpty(bookId)) {
            return null;
        }
        if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
            return BookManager.getMemberEpubPath(bookId) + ".download/";
        }
        return BookManager.getEpubPath(bookId) + ".download/";
    }
}
