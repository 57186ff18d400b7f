/*
 * Subscription screen that posts an order form into a JavaScript-enabled web view and reacts to
 * the outcome. onCreate reads the purchase extras that CMBookPayer sends and builds the POST body
 * with OrderParams. It loads that body and registers a receiver that closes the screen on the
 * subscribe broadcast. A SubscribeCallback is handed to the SDK together with the view. Token
 * requests go through runAction and land in SsoResultHandler, which calls sendReorderBroadcast or
 * sendDismissLoadingBroadcast to tell the rest of the app what comes next.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.service.client.BookInfo;
import cn.velvinor.user.UserPrefs;

import com.obletec.sdk.Action;
import com.obletec.sdk.ObleTec;
import com.obletec.sdk.exception.ParamsErrorException;
import com.obletec.sdk.presenter.model.SDKProperties;

import java.util.HashMap;

import org.apache.http.util.EncodingUtils;

@SuppressLint("SetJavaScriptEnabled")
public class CMSubscribeActivity extends CMBaseActivity {
    CMProgressWebView webView;

    private String contentId;
    private String contentChapterId;
    private String fee;

    private String orderParams = "";
    private String url = "";

    private String bookId;
    private String chapterId;
    private BookInfo bookInfo;
    /**
     * Static so SsoResultHandler can read it; each onCreate overwrites it, so the value from the
     * most recently created screen wins.
     */
    public static String flag = "";

    /**
     * Passed with each access-token request, so the SDK result reaches SsoResultHandler.
     */
    Handler handler = new SsoResultHandler(this);
    private BroadcastReceiver receiver = new FinishReceiver(this);
    Bundle extras;

    /**
     * 日志
     */
    static void log(String text) {
        String TAG = "[COMMON]";
        String levelTag = "[DEBUG]";
        // Null and empty texts are skipped and nothing is logged for them.
        if (!"".equals(text) && text != null) {
            ReadingJoyApp.logService.log(TAG, levelTag, "CMSubscribeActivity " + text, false);
        }
    }

    @SuppressWarnings("deprecation")
    private void initView() {
        log("initView start");
        // The layout must declare a CMProgressWebView with this id for the cast to succeed.
        webView = (CMProgressWebView) findViewById(R.id.cportal_webview);

        WebSettings ws = webView.getSettings();
        ws.setSupportZoom(false);
        ws.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes each order page load come from the network.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.requestFocus();
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollbarFadingEnabled(true);
        webView.setVerticalScrollBarEnabled(true);
        webView.setScrollBarStyle(android.view.View.SCROLLBARS_INSIDE_OVERLAY);

        CookieManager.getInstance().removeExpiredCookie();

        ObleTec.getInstance().addJavascriptInterface(webView, new SubscribeCallback(this));
        // buildOrderParams returns null when building fails; in that case nothing is posted.
        if (orderParams != null) {
            webView.postUrl(ObleTec.URL_ORDER_321, EncodingUtils.getBytes(orderParams, "utf-8"));
        }
        log("initView end");
    }

    private void initData() {
        log("initData start");
        extras = this.getIntent().getExtras();
        // Reads the keys that CMBookPayer.startSubscribeActivity writes: content_Id and chapter_Id
        // carry the content-side ids, bookId and chapterId the app's own ids.
        flag = extras.getString("flag");
        contentId = extras.getString("content_Id");
        contentChapterId = extras.getString("chapter_Id");
        // The fee extra is not read; the order always uses "5".
        fee = "5";
        bookId = extras.getString("bookId");
        chapterId = extras.getString("chapterId");
        bookInfo = (BookInfo) extras.getSerializable("bookInfo");
        orderParams = OrderParams.buildOrderParams(fee, contentId, contentChapterId);
        log("initData end");
    }

    private void registerSubscribeReceiver() {
        log("registerSubscribeBroadcastReceiver start");
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.cn.iyd.cmSubscribe");
        // Paired with unregisterSubscribeReceiver in onDestroy; a broadcast with this action makes
        // FinishReceiver finish the screen.
        registerReceiver(receiver, filter);
        log("registerSubscribeBroadcastReceiver end");
    }

    private void unregisterSubscribeReceiver() {
        log("unRegisterSubscribeBoradcastReceiver");
        unregisterReceiver(receiver);
    }

    /**
     * 初始化SDK
     */
    final void initSdk() {
        SDKProperties sdkProperties = new SDKProperties("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET", "YOUR_CHANNEL_ID", "http://redirect.example");
        try {
            // A ParamsErrorException is only printed, and the method returns normally.
            ObleTec.getInstance().init(ReadingJoyApp.app, sdkProperties);
        } catch (ParamsErrorException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取access_token
     */
    final void requestAccessToken(Handler handler) {
        log("accessToken start");
        HashMap params = new HashMap();
        String UID = UserPrefs.getUSER();
        // The account is the user id plus a fixed suffix, and the same user id also serves as the
        // nickname.
        String account = UID + "@obletec.com";
        params.put("uid", UID);
        params.put("account", account);
        params.put("nickname", UID);
        // runAction shows the loading dialog, so this must run on the main thread after onCreate.
        runAction(params, Action.access_token, handler);
        log("accessToken end");
    }

    /**
     * 发广播重新获取并解析内容信息
     */
    final void sendReorderBroadcast(String action, boolean isDownloadAllChapter) {
        // Broadcasts the app-side and content-side ids and the book info, inside this app, under
        // the given action. SsoResultHandler passes isDownloadAllChapter as true for whole-book
        // downloads and false for chapter orders.
        log("reOrdering start");
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        intent.putExtra("bookId", bookId);
        intent.putExtra("chapterId", chapterId);
        intent.putExtra("cmBookId", contentId);
        intent.putExtra("cmChapterId", contentChapterId);
        intent.putExtra("bookInfo", bookInfo);
        intent.putExtra("isDownloadAllChapter", isDownloadAllChapter);
        intent.setAction(action);
        sendBroadcast(intent);
        log("reOrdering end");
    }

    /**
     * 发广播关闭Loading
     */
    public void sendDismissLoadingBroadcast() {
        log("dismissLoading start");
        Intent intent = new Intent();
        intent.setPackage(getPackageName());
        // Here the bookId extra carries contentId, not the app's bookId.
        intent.putExtra("bookId", contentId);
        intent.putExtra("status", 11);
        intent.setAction("action.cn.iyd.book.download");
        sendBroadcast(intent);
        log("dismissLoading start");
    }

    /**
     * 判断错误码是否需要重新获取token
     */
    public boolean isAccessTokenError(String errorCode) {
        log("IsAccessTokenList start");
        // Matches the same four codes that ContentHandler answers with a new token request; a null
        // errorCode throws.
        return (errorCode.equals("9008")
                || errorCode.equals("9009")
                || errorCode.equals("9001")
                || errorCode.equals("9003"));
    }

    public void finish() {
        log("finish start");
        super.finish();
    }

    /**
     * 类似于构造函数
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        log("onCreate start");
        // setContentView must come before initView, and initData must also come before it, because
        // initView posts the orderParams that initData builds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cmsubscribeactivity);
        initData();
        initView();
        registerSubscribeReceiver();
    }

    /**
     * 销毁动作，可能由用户按Back键引起，也可能由系统在内存紧张时引起
     */
    @Override
    protected void onDestroy() {
        log("onDestroy start");
        // Unregistering the receiver that onCreate registered, before super.onDestroy, keeps it
        // from leaking.
        unregisterSubscribeReceiver();
        super.onDestroy();
        log("onDestroy end");
    }
}
