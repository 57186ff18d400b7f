/*
 * Sends a book or chapter purchase request and turns the server's reply into listener callbacks.
 * downloadPackage checks its inputs, loads local book data, builds request parameters based on
 * pInfo.netTag and isMemberPack, and sends them through an HttpRequester whose DownloadHandler
 * runs on the main looper. dispatchNetData reads the reply from pInfo.netText and splits it into
 * JSON objects. A tag-41 book-detail object must parse first; only then are the tag
 * 192/193/188/158 objects sent one by one through handleNetData to the matching parser and the
 * listener. One shared instance holds the latest requester, so cancelDownload can only reach the
 * most recent request.
 */
package cn.velvinor.bookdownload.pkg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.provider.book.BookDao2;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.service.client.DownloadInfo;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.client.OrderInfo;
import cn.velvinor.subscription.SubscriptionInfo;
import cn.velvinor.subscription.SubscriptionManager;
import cn.velvinor.ui.BookDetailFragment;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.user.UserPrefs;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.velvinor.reader.book706741.R;

public class PackageDownloader {

    /**
     * Created lazily by getInstance and shared by every caller.
     */
    private static PackageDownloader instance;
    /**
     * Replaced on every downloadPackage call, so cancelDownload only cancels the request sent
     * last.
     */
    private HttpRequester httpRequester;
    /**
     * Built once, when the shared instance is constructed, using the user key read at that moment;
     * handleNetData passes it to BookManager.updateShelfItem.
     */
    private SubscriptionManager subscriptionManager = new SubscriptionManager(ReadingJoyApp.app, UserPrefs.getUSER());

    /**
     * Reads the fee type that parseBookInfo cached under "feetypebookid_" plus the book id. It
     * returns 13 when nothing is cached, the value is empty, or it is not a number. For example, a
     * cached "7" gives 7, while "x7" logs a NumberFormatException and gives 13.
     */
    private int getFeeType(String bookId) {
        logDebug("getfeetype:start");
        int feeType = 13;

        String type = ReadingJoyApp.sysInfo.getString("feetypebookid_" + bookId, null);
        if (type != null && !type.equals("")) {
            logDebug("getfeetype: type != null && !type.equals(\"\")");
            try {
                feeType = Integer.valueOf(type);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        logDebug("getfeetype:end");
        return feeType;
    }

    /**
     * Handles one JSON object whose tag dispatchNetData has already stored in pInfo.netTag. It
     * picks the parser, refreshes the shelf subscription state, then reports through the listener
     * using code, pop and flag.
     */
    private void handleNetData(Context context, PackageDownloadInfo pInfo, PackageDownloadListener pdl, byte[] data) {
        if (data == null || data.length == 0) {
            pdl.onDownloadFailed(pInfo);
        }
        String str = new String(data);
        logDebug("handleNetData: start");
        // Overwrites the full reply with this single object. dispatchNetData has already split its
        // own copy, so its loop is not affected, but afterwards netText holds the last object
        // handled.
        pInfo.netText = str;

        logDebug("handleNetData: pInfo.netTag = " + pInfo.netTag);
        // A tag outside these four cases leaves pInfo.downloadInfo as it was.
        switch (pInfo.netTag) {
            case 193:
                // The 193 and 158 parsers update the existing downloadInfo in place, while the 192
                // and 188 parsers build a new one and replace it.
                pInfo.downloadInfo = parseStatus193(str, pInfo);
                break;
            case 192:
                pInfo.downloadInfo = parseStatus192(str, pInfo);
                break;
            case 188:
                pInfo.downloadInfo = parseStatus188(str, pInfo);
                break;
            case 158:
                pInfo.downloadInfo = parseStatus158(str, pInfo);
                break;
        }

        // Runs for every object whatever its tag. If the object has no "subscription" entry,
        // parseSubscription returns the stored subscription for the current user.
        SubscriptionInfo subscriptionInfo = parseSubscription(str);
        BookManager.updateShelfItem(subscriptionManager, subscriptionInfo);

        if (null != pInfo.downloadInfo) {
            logDebug("handleNetData: null != pInfo.downloadInfo");
            // Code 1001 ends handling at once: only onLimitReached fires, and pop and flag are
            // ignored.
            if (pInfo.downloadInfo.code == 1001) {
                logDebug("handleNetData: pInfo.downloadInfo.code == 1001");
                pdl.onLimitReached(pInfo);
                return;
            }

            // Makes sure there is a BookInfo to receive the book name, even when no local record
            // or book detail supplied one.
            if (null == pInfo.bookInfo) {
                logDebug("handleNetData: null == pInfo.bookInfo");
                pInfo.bookInfo = new BookInfo();
            }

            // Only the first order supplies the book name and download URLs; later orders in a 192
            // reply are not used here.
            if (pInfo.downloadInfo.orders != null &&
                    pInfo.downloadInfo.orders.length > 0) {
                logDebug("handleNetData:pInfo.downloadInfo.chaptersUtls != null && pInfo.downloadInfo.chaptersUtls.length > 0");
                pInfo.bookInfo.name = pInfo.downloadInfo.orders[0].bookname;
                pInfo.urls = pInfo.downloadInfo.orders[0].urls;
            }

            // The pop string picks the listener path: the three recharge values go to
            // onRechargeRequired and the three download values go to onUrlsReady.
            if ("ucRecharge".equals(pInfo.downloadInfo.pop)
                    || "expressRecharge".equals(pInfo.downloadInfo.pop)
                    || "payconfirm".equals(pInfo.downloadInfo.pop)) {
                logDebug("handleNetData: \"ucRecharge\".equals(pInfo.downloadInfo.pop) || \"expressRecharge\".equals(pInfo.downloadInfo.pop)|| \"payconfirm\".equals(pInfo.downloadInfo.pop)");
                pdl.onRechargeRequired(pInfo);
            } else if ("dlurl".equals(pInfo.downloadInfo.pop)
                    || "dldefault".equals(pInfo.downloadInfo.pop)
                    || "dldirect".equals(pInfo.downloadInfo.pop)) {
                logDebug("handleNetData: \"dlurl\".equals(pInfo.downloadInfo.pop) || \"dldefault\".equals(pInfo.downloadInfo.pop)|| \"dldirect\".equals(pInfo.downloadInfo.pop)");
                pdl.onUrlsReady(pInfo);
            } else if ("default".equals(pInfo.downloadInfo.pop)) {
                logDebug("handleNetData: \"default\".equals(pInfo.downloadInfo.pop)");
                pInfo.message = pInfo.downloadInfo.message;
                // In this branch the message is only shown as a toast; no listener method is
                // called before the flag check.
                CustomToast.makeText(pInfo.message,
                        Toast.LENGTH_SHORT).show();
            } else {
                logDebug("handleNetData: !\"default\".equals(pInfo.downloadInfo.pop)");
            }

            // This check runs after the pop branch, so one reply can trigger two callbacks. For
            // example, pop "dlurl" with flag 0 calls onUrlsReady and then onDownloadFailed. The
            // 188 and 192 parsers read flag with optInt, so a missing flag counts as 0.
            if (pInfo.downloadInfo.flag != 1) {
                pdl.onDownloadFailed(pInfo);
            }
        } else {
            logDebug("handleNetData: null == pInfo.downloadInfo");
            // A null downloadInfo means the parser failed, or an in-place parser had nothing to
            // update; the listener receives a generic failure message.
            pInfo.message = context.getString(R.string.str_common_working_download_fail);
            pdl.onDownloadFailed(pInfo);
        }
        logDebug("handleNetData: end");
    }

    /**
     * Returns true only when the data is non-empty and BookApiUtils.parseBookDetail gives a
     * non-null result. pInfo.bookInfo is overwritten either way, so a failed parse leaves it null.
     */
    private boolean parseBookInfo(byte[] data, PackageDownloadInfo pInfo) {
        boolean flag = false;
        if (data != null && data.length != 0 && null != pInfo) {
            String bookXml = new String(data);
            if (bookXml != null && !bookXml.equals("")) {
                pInfo.bookInfo = BookApiUtils.parseBookDetail(bookXml);
                if (pInfo.bookInfo != null) {
                    logDebug("getBookInfo:handleMessage pInfo.bookInfo != null");
                    // Caches the fee type as a string so a later getFeeType call for the same book
                    // can read it without the network.
                    ReadingJoyApp.sysInfo.putString("feetypebookid_" + pInfo.bookId, "" + pInfo.bookInfo.feeType);
                    flag = true;
                }
            }
        }

        return flag;
    }


    /**
     * When subscription flag is 1, it copies the start date, the expiry date and the server
     * timestamp. Any other flag value gives an unsubscribed record with zeros. Any JSONException
     * falls back to the stored record and drops the partly filled one: for example, the text is
     * not an object, "subscription" is missing, or a required date is missing when flag is 1.
     */
    private SubscriptionInfo parseSubscription(String data) {
        logDebug("getSubscriptionInfoFromData: start");
        SubscriptionInfo subscriptionInfo = new SubscriptionInfo();
        try {
            JSONObject jsonObject = new JSONObject(data);
            JSONObject subscriptionObject = jsonObject.getJSONObject("subscription");
            int flag = subscriptionObject.getInt("flag");
            if (flag == 1) {
                logDebug("getSubscriptionInfoFromData: flag == MemberMgr.MEMBER");
                subscriptionInfo.subscribed = true;

                subscriptionInfo.startDate = subscriptionObject.getLong("startDate");
                subscriptionInfo.endDate = subscriptionObject.getLong("expireDate");

                subscriptionInfo.serverTimestamp = subscriptionObject.getLong("timestamp");
                subscriptionInfo.userKey = UserPrefs.getUSER();
            } else {
                logDebug("getSubscriptionInfoFromData: flag != MemberMgr.MEMBER");
                subscriptionInfo.subscribed = false;
                subscriptionInfo.startDate = 0;
                subscriptionInfo.endDate = 0;
                subscriptionInfo.serverTimestamp = 0;
                subscriptionInfo.userKey = UserPrefs.getUSER();
            }
        } catch (JSONException jsonException) {
            jsonException.printStackTrace();
            subscriptionInfo = SubscriptionManager.readSubscription(UserPrefs.getUSER());
        }
        logDebug("getSubscriptionInfoFromData: end");
        return subscriptionInfo;
    }

    /**
     * Every debug line from this class goes through the app log service with the same category,
     * level and class-name prefix.
     */
    static void logDebug(String str) {
        ReadingJoyApp.logService.write("[COMMON]", "[DEBUG]", "PackageDownloader " + str, false);
    }

    /**
     * Updates the downloadInfo kept from an earlier request rather than building a new one. If
     * "pop" or "msg" is missing, the exception is caught and downloadInfo is returned unchanged.
     */
    private DownloadInfo parseStatus193(String responseText, PackageDownloadInfo pInfo) {
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            String pop = jsonObject.getString("pop");
            String message = jsonObject.getString("msg");

            try {
                // Optional nested notice text: if any level is missing, the exception is swallowed
                // and pInfo.notice keeps its previous value.
                pInfo.notice = jsonObject.getJSONObject("rechareInfo").getJSONObject("productList")
                        .getJSONArray("billingInfo")
                        .getJSONObject(0)
                        .getJSONArray("product")
                        .getJSONObject(0)
                        .getString("notice");
            } catch (Exception exception) {
            }

            pInfo.showOpenMember = jsonObject.optBoolean("showOpenMember");
            JSONArray ordersJsonArray = jsonObject.optJSONArray("urls");

            if (null == pInfo || null == pInfo.downloadInfo) {
                logDebug("getStatus: pInfo == null || pInfo.downloadInfo == null");
                return pInfo.downloadInfo;
            }

            pInfo.downloadInfo.pop = pop;
            pInfo.downloadInfo.message = message;
            // Without orders from an earlier reply, only pop and message are updated and the new
            // URLs are dropped.
            if (pInfo.downloadInfo.orders == null || pInfo.downloadInfo.orders.length == 0) {
                logDebug("getStatus: pInfo.downloadInfo.chaptersUtls == null || pInfo.downloadInfo.chaptersUtls.length == 0");
                return pInfo.downloadInfo;
            }

            if (ordersJsonArray == null || ordersJsonArray.length() == 0) {
                logDebug("getStatus: urlJsonArray == null || urlJsonArray.length() == 0");
                return pInfo.downloadInfo;
            }

            // The first order's URL list is replaced to match the reply; for example, "urls":
            // ["a","b"] gives orders[0].urls of length 2 holding "a" and "b".
            pInfo.downloadInfo.orders[0].urls = new String[ordersJsonArray.length()];

            for (int i = 0; i < pInfo.downloadInfo.orders[0].urls.length; i++) {
                pInfo.downloadInfo.orders[0].urls[i] = ordersJsonArray.getString(i);
            }
        } catch (Exception je) {
        }

        // Changes made before an exception, such as pop and message, stay in place because the
        // same object is returned.
        return pInfo.downloadInfo;
    }

    /**
     * Entry point for a received reply. The JSON objects arrive joined back to back, so splitting
     * on "}{" removes the braces at each join and every piece is re-wrapped. For example,
     * {"tag":41,…}{"tag":192,…} becomes {"tag":41,…} and {"tag":192,…}. The book-detail piece must
     * parse before any status piece is handled.
     */
    final void dispatchNetData(Context context, PackageDownloadInfo pInfo, PackageDownloadListener pdl) {
        logDebug("handleNetData start");
        if (pInfo.netText == null) {
            return;
        }
        String str = pInfo.netText;

        // The response holds several JSON objects joined together; split them apart.
        boolean parseResult = false;
        String[] results = BookApiUtils.split(str, "}{");
        for (String substr : results) {
            if (!substr.startsWith("{")) {
                substr = "{" + substr;
            }
            if (!substr.endsWith("}")) {
                substr = substr + "}";
            }

            // The match is textual, so the reply must write the key exactly as "tag":41 with no
            // space; only the first matching piece is parsed.
            if (substr.indexOf("\"tag\":41") != -1) {
                logDebug("handleNetData 41 ");
                parseResult = parseBookInfo(substr.getBytes(), pInfo);
                break;
            }
        }
        // Without a parsed book detail, the listener is told of failure and none of the status
        // pieces are handled.
        if (!parseResult) {
            pdl.onDownloadFailed(pInfo);
            return;
        }
        // Status pieces are handled only when the book detail carries a book id; otherwise the
        // download fails.
        if (pInfo.bookInfo != null && !TextUtils.isEmpty(pInfo.bookInfo.bookId)) {
            for (String substr : results) {
                if (!substr.startsWith("{")) {
                    substr = "{" + substr;
                }
                if (!substr.endsWith("}")) {
                    substr = substr + "}";
                }
                // A 192 piece ends the loop, while 193, 188 and 158 pieces let it go on, so order
                // in the reply matters. A 193 before a 192 means both are handled; a 192 first
                // means any pieces after it are skipped.
                if (substr.indexOf("\"tag\":192") != -1) {
                    logDebug("handleNetData 192 ");
                    pInfo.netTag = 192;
                    handleNetData(context, pInfo, pdl, substr.getBytes());
                    break;
                } else if (substr.indexOf("\"tag\":193") != -1) {
                    logDebug("handleNetData 193 ");
                    pInfo.netTag = 193;
                    handleNetData(context, pInfo, pdl, substr.getBytes());
                    continue;
                } else if (substr.indexOf("\"tag\":188") != -1) {
                    logDebug("handleNetData 188 ");
                    pInfo.netTag = 188;
                    handleNetData(context, pInfo, pdl, substr.getBytes());
                    continue;
                } else if (substr.indexOf("\"tag\":158") != -1) {
                    logDebug("handleNetData 158 ");
                    pInfo.netTag = 158;
                    handleNetData(context, pInfo, pdl, substr.getBytes());
                    continue;
                } else {
                    logDebug("handleNetData else ");
                    continue;
                }
            }
        } else {
            pdl.onDownloadFailed(pInfo);
            return;
        }


    }

    /**
     * Works like parseStatus193, except that the reply carries a single "url" string instead of an
     * array. It needs the orders kept from an earlier reply, and it returns downloadInfo unchanged
     * if "pop" or "msg" is missing.
     */
    private DownloadInfo parseStatus158(String responseText, PackageDownloadInfo pInfo) {
        logDebug("getStatusFrom158: start");
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            String pop = jsonObject.getString("pop");
            String message = jsonObject.getString("msg");
            try {
                pInfo.notice = jsonObject.getJSONObject("rechareInfo").getJSONObject("productList")
                        .getJSONArray("billingInfo")
                        .getJSONObject(0)
                        .getJSONArray("product")
                        .getJSONObject(0)
                        .getString("notice");
            } catch (Exception exception) {
            }

            pInfo.showOpenMember = jsonObject.optBoolean("showOpenMember");
            // optString returns an empty string when "url" is absent, which the TextUtils.isEmpty
            // check below treats as no URL.
            String url = jsonObject.optString("url");

            if (null == pInfo || null == pInfo.downloadInfo) {
                logDebug("getStatus: pInfo == null || pInfo.downloadInfo == null");
                return pInfo.downloadInfo;
            }

            pInfo.downloadInfo.pop = pop;
            pInfo.downloadInfo.message = message;
            if (pInfo.downloadInfo.orders == null || pInfo.downloadInfo.orders.length == 0) {
                logDebug("getStatus: pInfo.downloadInfo.chaptersUtls == null || pInfo.downloadInfo.chaptersUtls.length == 0");
                return pInfo.downloadInfo;
            }

            if (TextUtils.isEmpty(url)) {
                logDebug("getStatus: urlJsonArray == null || urlJsonArray.length() == 0");
                return pInfo.downloadInfo;
            }

            // Replaces the first order's URL list with a one-element array holding the new URL.
            pInfo.downloadInfo.orders[0].urls = new String[1];
            pInfo.downloadInfo.orders[0].urls[0] = url;
        } catch (Exception e) {
        }

        logDebug("getStatusFrom158: end");
        return pInfo.downloadInfo;
    }

    /**
     * Lazily creates the shared instance, checking again inside the class lock so that two threads
     * racing here build only one.
     */
    public static PackageDownloader getInstance() {
        logDebug("getIns: start");
        if (instance == null) {
            logDebug("getIns: 1:ins == null");
            synchronized (PackageDownloader.class) {
                if (instance == null) {
                    logDebug("getIns: 2:ins == null");
                    instance = new PackageDownloader();
                }
            }
        }
        logDebug("getIns: end ");
        return instance;
    }

    /**
     * Picks the local query by the current user's stored subscription state and copies the record
     * into a new BookInfo. The description is copied into category, and feeType comes from the
     * getFeeType cache. A null result makes downloadPackage use the parameter builders that take
     * the book id.
     */
    private BookInfo getBookInfoFromDb(Context context, String bookId) {
        logDebug("getBookInfoFromDB:start");
        BookInfo bookInfo = null;
        BookListInfo bookList = null;
        if (SubscriptionManager.readSubscription(UserPrefs.getUSER()).subscribed) {
            logDebug("getBookInfoFromDB:MemberMgr.getMemberInfo(Userinfor.getUSER()).isSubscribed");
            bookList = new BookDao2().getNormalBook(context, bookId, UserPrefs.getUSER());
        } else {
            logDebug("getBookInfoFromDB:!MemberMgr.getMemberInfo(Userinfor.getUSER()).isSubscribed");
            bookList = new BookDao().getSortedBookById(context, bookId, UserPrefs.getUSER());
        }

        if (null != bookList) {
            logDebug("getBookInfoFromDB:bookList != null");
            bookInfo = new BookInfo();
            bookInfo.bookId = bookList.bookId;
            bookInfo.name = bookList.name;
            bookInfo.author = bookList.author;
            bookInfo.category = bookList.description;
            bookInfo.state = bookList.state;
            bookInfo.feeType = getFeeType(bookId);
        }
        logDebug("getBookInfoFromDB:end");
        return bookInfo;
    }

    /**
     * Posts the toast to the main looper so it can be called from any thread; the context argument
     * is not passed on.
     */
    private void showToast(final Context context, final String msg) {
        new Handler(Looper.getMainLooper()).post(new ShowToastRunnable(this, msg));

    }


    /**
     * Checks its inputs in order: a null context returns silently, while a missing info object,
     * book id or listener shows an error-code toast and returns. The branch then follows a fixed
     * order. netTag 193 wins first; isMemberPack gives 188 unless netTag is 158; 158 comes next;
     * anything else is 192. For example, isMemberPack with netTag 193 still takes the 193 branch.
     */
    public void downloadPackage(Context context, PackageDownloadInfo pInfo, PackageDownloadListener pdl) {
        logDebug("downloadPackage: start");
        if (null == context) {
            logDebug("downloadPackage: context == null");
            return;
        }

        if (null == pInfo) {
            logDebug("downloadPackage: pInfo == null");
            showToast(context,
                    "错误码:" + PackageDownloadCodes.ERR_NO_INFO);
            return;
        }

        if (null == pInfo.bookId || "".equals(pInfo.bookId)) {
            logDebug("downloadPackage: pInfo.bookId == null || \"\".equals(pInfo.bookId)");
            showToast(context,
                    "错误码:" + PackageDownloadCodes.ERR_NO_BOOK_ID);
            return;
        }

        if (null == pdl) {
            logDebug("downloadPackage: start");
            showToast(context,
                    "错误码:" + PackageDownloadCodes.ERR_NO_LISTENER);
            return;
        }

        // Always queries with the application context, not the caller's context.
        pInfo.bookInfo = getBookInfoFromDb(ReadingJoyApp.app, pInfo.bookId);
        // A fresh requester per call. Its DownloadHandler holds pInfo and the listener, and
        // delivers results on the main looper.
        httpRequester = new HttpRequester(
                context, new DownloadHandler(
                this,
                Looper.getMainLooper(),
                pInfo,
                context,
                pdl));
        // The 193 and 158 branches read pInfo.downloadInfo.orders[0].orderId, so they need a
        // downloadInfo with at least one order from an earlier reply.
        if (pInfo.netTag == 193) {
            logDebug("downloadPackage: TAG_193 pInfo.bookInfo = " + pInfo.bookInfo);

            String url = "http://server.example/mobile/serverx/android/5.8";
            List params = null;
            // When no local book record exists, the builder variant that also takes the book id is
            // used.
            if (null == pInfo.bookInfo) {
                params = BookApiUtils.buildCancelJsonParams(pInfo.bookId, pInfo.downloadInfo.orders[0].orderId, pInfo.extra);
            } else {
                params = BookApiUtils.buildOrderStatusParams(pInfo.downloadInfo.orders[0].orderId, pInfo.extra);
            }
            params = BookApiUtils.appendRefParam(params, pInfo.refParam);
            Log.v(BookManager.buildLogTag("baobiao"), "ref=" + pInfo.refParam);
            pInfo.netTag = 193;

            httpRequester.request(url, params, 193);
        } else if (pInfo.isMemberPack && pInfo.netTag != 158) {
            logDebug("downloadPackage: TAG_188 pInfo.bookInfo = " + pInfo.bookInfo);

            String url = "http://server.example/mobile/serverx/android/5.8";
            List params = null;
            if (null == pInfo.bookInfo) {
                params = BookApiUtils.buildBuyJsonParams(pInfo.bookId, "", pInfo.orderParam);
            } else {
                params = BookApiUtils.buildConfirmParams(pInfo.bookId, "", pInfo.orderParam);
            }
            // Sets the tag the reply will be parsed under. A member pack keeps taking this branch
            // on later calls while netTag is 188.
            pInfo.netTag = 188;
            params = BookApiUtils.appendRefParam(params, pInfo.refParam);
            Log.v(BookManager.buildLogTag("baobiao"), "ref=" + pInfo.refParam);
            httpRequester.request(url, params, 188);
        } else if (pInfo.netTag == 158) {
            logDebug("downloadPackage: TAG_158 pInfo.bookInfo = " + pInfo.bookInfo);

            String url = "http://server.example/mobile/serverx/android/5.8";
            List params = null;
            if (null == pInfo.bookInfo) {
                params = BookApiUtils.buildOrderJsonParams(pInfo.bookId, pInfo.downloadInfo.orders[0].orderId, pInfo.extra);
            } else {
                params = BookApiUtils.buildOrderParams(pInfo.downloadInfo.orders[0].orderId, pInfo.extra);
            }
            params = BookApiUtils.appendRefParam(params, pInfo.refParam);
            Log.v(BookManager.buildLogTag("baobiao"), "ref=" + pInfo.refParam);
            pInfo.netTag = 158;

            httpRequester.request(url, params, 158);
        } else {
            logDebug("downloadPackage: TAG_192 pInfo.bookInfo = " + pInfo.bookInfo);

            String url = "http://server.example/mobile/serverx/android/5.8";
            List params = null;
            if (null == pInfo.bookInfo) {
                params = BookApiUtils.buildChapterBuyParams(pInfo.bookId, pInfo.buyChapterId, pInfo.orderParam, pInfo.autoBuy);
            } else {
                params = BookApiUtils.buildChapterBuyParams(pInfo.bookId, pInfo.buyChapterId, pInfo.orderParam, pInfo.autoBuy);
            }
            // A non-empty pending value is appended to the URL as a query string, with "?" when
            // the URL has none yet or "&" otherwise. For example, "u" becomes "u?" plus the value.
            String s = BookDetailFragment.takePendingBookId();
            params = BookApiUtils.appendRefParam(params, pInfo.refParam);
            Log.v(BookManager.buildLogTag("baobiao"), "ref=" + pInfo.refParam);
            pInfo.netTag = 192;
            if (s.equals("")) {
                httpRequester.request(url, params, 192);
            } else {

                if (url.contains("?")) {
                    url += "&" + s;
                } else {
                    url += "?" + s;
                }
                // Logs the full URL only when a pending value was appended.
                ReadingJoyApp.logService.write("[COMMON]", "[DEBUG]", url, false);
                httpRequester.request(url, params, 192);
            }
        }
        logDebug("downloadPackage: end");
    }

    /**
     * Cancels requests on the most recently created requester only; it does nothing before the
     * first downloadPackage call.
     */
    public void cancelDownload() {
        logDebug("cancelNetConnect:start");
        if (null != httpRequester) {
            logDebug("cancelNetConnect:mNet != null");
            httpRequester.cancelAll();
        }
    }

    /**
     * Builds a fresh DownloadInfo. If "tag", "pop" or "msg" is missing, or another JSONException
     * occurs, it returns null, which sends handleNetData down its failure path.
     */
    public DownloadInfo parseStatus188(String responseText, PackageDownloadInfo pInfo) {

        logDebug("getStatusFrom188: start");
        DownloadInfo downloadInfo = new DownloadInfo();
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            int tag = jsonObject.getInt("tag");
            String pop = jsonObject.getString("pop");
            String message = jsonObject.getString("msg");
            pInfo.showOpenMember = jsonObject.optBoolean("showOpenMember");
            try {
                pInfo.notice = jsonObject.getJSONObject("rechareInfo").getJSONObject("productList")
                        .getJSONArray("billingInfo")
                        .getJSONObject(0)
                        .getJSONArray("product")
                        .getJSONObject(0)
                        .getString("notice");
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            // The optional numeric fields default to 0 when absent and the text fields to an empty
            // string, so missing values are never null.
            int sendDelay = jsonObject.optInt("sendDelay");
            int activeStatus = jsonObject.optInt("activeStatus");
            int monthStatus = jsonObject.optInt("monthStatus");
            int flag = jsonObject.optInt("flag");
            int code = jsonObject.optInt("code");
            String remain = jsonObject.optString("remain");

            String vipHelp = jsonObject.optString("vipHelp");
            String monthHelp = jsonObject.optString("monthHelp");
            String activeHelp = jsonObject.optString("activeHelp");

            OrderInfo orders[] = null;
            // A single "order" object becomes a one-element orders array. Without it, orders stays
            // null and handleNetData leaves the name and URLs alone.
            JSONObject orderObject = jsonObject.optJSONObject("order");
            if (orderObject != null) {
                logDebug("getStatus:order != null");
                orders = new OrderInfo[1];
                orders[0] = new OrderInfo();

                orders[0].urls = new String[1];

                orders[0].fromChapter = orderObject.optString("from");
                orders[0].toChapter = orderObject.optString("to");
                orders[0].orderId = orderObject.optString("id");
                orders[0].size = orderObject.optInt("size");
                orders[0].point = orderObject.optString("point");
                orders[0].pointStr = orderObject.optString("pointStr");
                logDebug("getStatus: chapterPoint = " + orders[0].point + " chapterPointStr = " + orders[0].pointStr);

                orders[0].packType = orderObject.optString("packType");
                orders[0].bookname = orderObject.optString("bookName");

                // This URL comes from the top-level "url" field, not from inside the order object.
                orders[0].urls[0] = jsonObject.optString("url");

            }
            downloadInfo.orders = orders;

            // cmdKey is set only when both messType and its cmd object are present; otherwise it
            // keeps its default.
            JSONObject messTypeObj = jsonObject.optJSONObject("messType");
            if (messTypeObj != null) {
                logDebug("getStatus:messType != null");
                JSONObject messCmdObj = messTypeObj.optJSONObject("cmd");
                if (messCmdObj != null) {
                    logDebug("getStatus:cmd != null");
                    downloadInfo.cmdKey = messCmdObj.optString("key");
                }
            }

            downloadInfo.tag = tag;
            downloadInfo.activeStatus = activeStatus;
            downloadInfo.pop = pop;
            downloadInfo.message = message;
            downloadInfo.monthStatus = monthStatus;
            downloadInfo.flag = flag;
            downloadInfo.code = code;
            downloadInfo.remain = remain;
            downloadInfo.vipHelp = vipHelp;
            downloadInfo.monthHelp = monthHelp;
            downloadInfo.activeHelp = activeHelp;
            downloadInfo.sendDelay = sendDelay;

        } catch (JSONException e) {
            logDebug("getStatus:catch exception return");
            return null;
        }
        logDebug("getStatusFrom188:end");
        return downloadInfo;
    }

    /**
     * Builds a fresh DownloadInfo from an "orders" array in which each order may carry its own URL
     * list. If "tag", "pop" or "msg" is missing, or an order entry is not an object, it returns
     * null.
     */
    public DownloadInfo parseStatus192(String responseText, PackageDownloadInfo pInfo) {
        logDebug("getStatus: start");
        DownloadInfo downloadInfo = new DownloadInfo();
        try {
            JSONObject jsonObject = new JSONObject(responseText);
            int tag = jsonObject.getInt("tag");
            String pop = jsonObject.getString("pop");
            String message = jsonObject.getString("msg");

            try {
                pInfo.notice = jsonObject.getJSONObject("rechareInfo").getJSONObject("productList")
                        .getJSONArray("billingInfo")
                        .getJSONObject(0)
                        .getJSONArray("product")
                        .getJSONObject(0)
                        .getString("notice");
            } catch (Exception exception) {
            }

            pInfo.showOpenMember = jsonObject.optBoolean("showOpenMember");
            int sendDelay = jsonObject.optInt("sendDelay");
            int activeStatus = jsonObject.optInt("activeStatus");
            int monthStatus = jsonObject.optInt("monthStatus");
            int flag = jsonObject.optInt("flag");
            int code = jsonObject.optInt("code");

            String remain = jsonObject.optString("remain");
            String vipHelp = jsonObject.optString("vipHelp");
            String monthHelp = jsonObject.optString("monthHelp");
            String activeHelp = jsonObject.optString("activeHelp");

            OrderInfo orders[] = null;

            logDebug("getStatus: pInfo.netTag == 192");
            JSONArray ordersJsonArray = jsonObject.optJSONArray("orders");
            // A missing or empty array gives a zero-length orders array rather than null, so the
            // loop below never touches the null JSON array.
            if (ordersJsonArray == null || ordersJsonArray.length() == 0) {
                logDebug("getStatus: ordersJsonArray == null || ordersJsonArray.length() == 0");
                orders = new OrderInfo[0];
            } else {
                logDebug("getStatus: ordersJsonArray != null && ordersJsonArray.length() != 0");
                orders = new OrderInfo[ordersJsonArray.length()];
            }

            for (int i = 0; i < orders.length; i++) {
                orders[i] = new OrderInfo();
                // getJSONObject throws if an entry is not an object, which makes the whole method
                // return null.
                JSONObject pObject = ordersJsonArray.getJSONObject(i);
                orders[i].fromChapter = pObject.optString("from");
                orders[i].toChapter = pObject.optString("to");
                orders[i].orderId = pObject.optString("id");
                orders[i].size = pObject.optInt("size");
                orders[i].point = pObject.optString("point");
                orders[i].pointStr = pObject.optString("pointStr");

                orders[i].packType = pObject.optString("packType");
                orders[i].bookname = pObject.optString("bookName");
                orders[i].freeChapters = pObject.optInt("freeChapters");
                JSONArray urlJsonArray = pObject.optJSONArray("urls");

                // An order without URLs keeps a null URL list.
                if (urlJsonArray == null || urlJsonArray.length() == 0) {
                } else {
                    logDebug("getStatus: urlJsonArray != null && urlJsonArray.length() != 0");
                    orders[i].urls = new String[urlJsonArray.length()];
                    for (int j = 0; j < orders[i].urls.length; j++) {
                        orders[i].urls[j] = urlJsonArray.getString(j);
                    }
                }
            }
            downloadInfo.orders = orders;

            JSONObject messTypeObj = jsonObject.optJSONObject("messType");
            if (messTypeObj != null) {
                logDebug("getStatus:messType != null");
                JSONObject messCmdObj = messTypeObj.optJSONObject("cmd");
                if (messCmdObj != null) {
                    logDebug("getStatus:cmd != null");
                    downloadInfo.cmdKey = messCmdObj.optString("key");
                }
            }

            downloadInfo.tag = tag;
            downloadInfo.activeStatus = activeStatus;
            downloadInfo.pop = pop;
            downloadInfo.message = message;
            downloadInfo.monthStatus = monthStatus;
            downloadInfo.flag = flag;
            downloadInfo.code = code;
            downloadInfo.remain = remain;
            downloadInfo.vipHelp = vipHelp;
            downloadInfo.monthHelp = monthHelp;
            downloadInfo.activeHelp = activeHelp;
            downloadInfo.sendDelay = sendDelay;

        } catch (JSONException e) {
            logDebug("getStatus:catch exception return");
            // Returning null makes handleNetData report a generic download failure.
            return null;
        }
        logDebug("getStatus:end");
        return downloadInfo;
    }
}
