/*
 * Receives JSON request strings from a web page and turns them into native actions for the
 * WebView's host. handleApiCall parses an object with apiName and optional params. It then loads a
 * URL in the WebView, routes to openView or ScreenNavigator to start an activity or swap a
 * fragment, or passes native_call requests, with the caller's handlerId, to DownloadBridge or
 * JsBridgeHandler. The page's ifs.bridge.accepted() is invoked only when no JSONException is
 * raised first. The Context is taken from the WebView once, in the constructor, and is used both
 * to start activities and, cast to IydBaseActivity, to replace fragments.
 */
package cn.velvinor.service.webapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.app.BookManager;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.maintab.tabs.TabBar;
import cn.velvinor.bookcity.comment.CommentWriteFragment;
import cn.velvinor.share.ShareFragment;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.webapi.bridge.DownloadBridge;
import cn.velvinor.ui.BookCatalogFragment;
import cn.velvinor.ui.RankWebFragment;
import cn.velvinor.ui.softwaresetting.SoftWareSetting;

import com.velvinor.bookcity.bookinfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsBridge {
    WebView mWebView;
    /**
     * Cached from the WebView at construction; the fragment screens in openView cast it to
     * IydBaseActivity, so they depend on the WebView living in such an activity.
     */
    private Context mContext;

    public JsBridge(WebView webView) {
        this.mWebView = webView;
        this.mContext = webView.getContext();
    }

    /**
     * An empty or absent screen does nothing, and an unrecognised name matches no branch. Keys
     * read with getString or getInt are required: a missing one throws before anything is started,
     * the catch below swallows it, and that screen is simply not opened.
     */
    private void openView(JSONObject params) {
        String screen = params.optString("screen");
        if (!TextUtils.isEmpty(screen)) {
            try {
                Intent intent = new Intent();
                Bundle bundle;
                if ("search".equals(screen)) {
                    String keyword = params.optString("keyword");
                    // Selects tab index 2 on the shared TabBar before MainTab is started with the
                    // keyword extra.
                    TabBar.getInstance().selectTab(2);
                    intent.putExtra("keyword", keyword);
                    intent.setClass(this.mContext, MainTab.class);
                    this.mContext.startActivity(intent);
                } else if ("web_bookbrief".equals(screen)) {
                    // BookApiUtils appends ref to the url; both default to empty strings when
                    // absent.
                    String appendRefToUrl = BookApiUtils.appendRefToUrl(params.optString("url", ""), params.optString("ref", ""));
                    Log.v(BookManager.buildLogTag("baobiao"), "ref=" + params.optString("ref", ""));
                    String bookId = params.getString("bookid");
                    String catalogueUrl = params.getString("catalogue_url");
                    String bookName = params.getString("bookname");
                    intent.setClass(this.mContext, bookinfo.class);
                    bundle = new Bundle();
                    bundle.putString("url", appendRefToUrl);
                    bundle.putString("bookid", bookId);
                    bundle.putString("catalogueUrl", catalogueUrl);
                    bundle.putString("bookname", bookName);
                    intent.putExtras(bundle);
                    this.mContext.startActivity(intent);
                } else if ("software_setting".equals(screen)) {
                    // default_tab is required here; a value that is missing or not a number ends
                    // this branch before SoftWareSetting is started.
                    int defaultTab = params.getInt("default_tab");
                    intent = new Intent();
                    bundle = new Bundle();
                    bundle.putString("ref", params.optString("ref", ""));
                    bundle.putInt("default_tab", defaultTab);
                    intent.putExtras(bundle);
                    intent.setClass(this.mContext, SoftWareSetting.class);
                    this.mContext.startActivity(intent);
                } else if ("classify_booklist".equals(screen)) {
                    // All four fields use optString, so absent ones are passed on as empty strings
                    // rather than aborting.
                    String url = params.optString("url");
                    String tabId = params.optString("tabId");
                    String sortId = params.optString("sortId");
                    String rankId = params.optString("rankId");
                    bundle = new Bundle();
                    bundle.putString("url", url);
                    bundle.putString("tabId", tabId);
                    bundle.putString("sortId", sortId);
                    bundle.putString("rankId", rankId);
                    ((IydBaseActivity) this.mContext).replaceFragment(RankWebFragment.class, "fragment_web_charts", true, bundle);
                } else if (screen.equals("web_bookcategory")) {
                    // Unlike web_bookbrief, the ref-tagged URL becomes catalogueUrl, and
                    // scrollToEnd is set for the catalogue fragment.
                    String appendRefToUrl2 = BookApiUtils.appendRefToUrl(params.optString("url", ""), params.optString("ref", ""));
                    Log.v(BookManager.buildLogTag("baobiao"), "ref=" + params.optString("ref", ""));
                    String bookId = params.getString("bookid");
                    Bundle bundle3 = new Bundle();
                    bundle3.putString("catalogueUrl", appendRefToUrl2);
                    bundle3.putString("bookid", bookId);
                    bundle3.putBoolean("scrollToEnd", true);
                    ((IydBaseActivity) this.mContext).replaceFragment(BookCatalogFragment.class, "fragment_bookinfo_category", true, bundle3);
                } else if ("topic_comment".equals(screen) || "knowledge_comment".equals(screen) || "knowledge_reply".equals(screen) || "custom_comment".equals(screen)) {
                    String url = params.getString("url");
                    // The four comment screens share one dialog; the screen name tells
                    // WebLinkDialog which kind to show, and the bridge passes itself in.
                    new WebLinkDialog(this, this.mContext, screen, url).show(0);
                } else if ("share_screen".equals(screen)) {
                    String msg = params.optString("msg");
                    String icon = params.optString("icon");
                    String subject = params.optString("subject");
                    String id = params.optString("id");
                    String spreadUrl = params.optString("spread_url");
                    bundle = new Bundle();
                    bundle.putString("msg", msg);
                    bundle.putString("icon", icon);
                    bundle.putString("subject", subject);
                    bundle.putString("id", id);
                    bundle.putString("spreadUrl", spreadUrl);
                    ((IydBaseActivity) this.mContext).replaceFragment(ShareFragment.class, ShareFragment.class.getName(), true, bundle);
                } else if ("write_comment".equals(screen)) {
                    String msg = params.optString("msg");
                    String icon = params.optString("icon");
                    String subject = params.optString("subject");
                    String id = params.optString("id");
                    String spreadUrl = params.optString("spread_url");
                    String bookName = params.optString("book_name");
                    // refresh_urls is read as an array of objects that each hold a url; for
                    // example, two objects with url a and url b give the array a, b. A missing or
                    // empty array leaves a zero-length array, so refreshUrls is never null.
                    JSONArray refreshUrlArray = params.optJSONArray("refresh_urls");
                    String[] refreshUrls = new String[0];
                    if (refreshUrlArray != null && refreshUrlArray.length() != 0) {
                        refreshUrls = new String[refreshUrlArray.length()];
                        for (int i = 0; i < refreshUrlArray.length(); i++) {
                            // An element that is not an object, or that has no url, throws; the
                            // catch then skips the whole screen.
                            refreshUrls[i] = ((JSONObject) refreshUrlArray.get(i)).getString("url");
                        }
                    }
                    bundle = new Bundle();
                    bundle.putString("msg", msg);
                    bundle.putString("icon", icon);
                    bundle.putString("subject", subject);
                    bundle.putString("id", id);
                    bundle.putString("spreadUrl", spreadUrl);
                    bundle.putString("bookName", bookName);
                    bundle.putStringArray("refreshUrls", refreshUrls);
                    ((IydBaseActivity) this.mContext).replaceFragment(CommentWriteFragment.class, CommentWriteFragment.class.getName(), true, bundle);
                }
            } catch (Exception e) {
                // Failures are only printed, so openView reports nothing back to the page.
                e.printStackTrace();
            }
        }
    }

    /**
     * Text that is not JSON, or a request without apiName, throws JSONException; it is printed,
     * and the accepted callback is skipped.
     */
    public void handleApiCall(String json) {
        try {
            JSONObject request = new JSONObject(json);
            String apiName = request.getString("apiName");
            JSONObject params = request.optJSONObject("params");
            // A missing params object is replaced by an empty one, so every branch can read fields
            // without null checks.
            if (params == null) {
                params = new JSONObject();
            }
            // Read up front so that native_call can copy it into data.
            String ref = params.optString("ref", "");
            if ("link_to".equals(apiName)) {
                String href = params.optString("href");
                if (!TextUtils.isEmpty(href)) {
                    // javascript: URLs are run as they are; any other href gets the common
                    // parameters from BookApiUtils before loading.
                    if (href.startsWith("javascript:")) {
                        this.mWebView.loadUrl(href);
                    } else {
                        this.mWebView.loadUrl(BookApiUtils.appendCommonParams(href));
                    }
                }
            } else if ("view_to".equals(apiName)) {
                openView(params);
            } else if ("viewTo".equals(apiName)) {
                new ScreenNavigator(this.mContext).openScreen(params);
            } else if ("native_call".equals(apiName)) {
                // handleChapterCheck and handleJsCall both require handlerId; without it the
                // request throws before any handler runs, and accepted() is not sent.
                String handlerId = request.getString("handlerId");
                String appFunc = params.optString("appFunc");
                if ("chapter_is_exists".equals(appFunc)) {
                    // chapter_is_exists is the only function routed to DownloadBridge, and it
                    // receives the whole params object instead of data.
                    new DownloadBridge(this.mWebView).handleChapterCheck(appFunc, params, handlerId);
                } else {
                    JSONObject data = params.optJSONObject("data");
                    if (data != null) {
                        // Copies the top-level ref into data so the handler can see it; when data
                        // is absent it stays null and is passed on as null.
                        data.putOpt("ref", ref);
                    }
                    new JsBridgeHandler(this.mWebView).handleJsCall(appFunc, data, handlerId);
                }
            }
            // Sent for every request that parsed, including an unknown apiName and link_to with an
            // empty href.
            this.mWebView.loadUrl("javascript:" + "ifs.bridge.accepted()");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
