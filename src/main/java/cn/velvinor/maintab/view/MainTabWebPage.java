/*
 * Hosts the main tab's web content: a pull-to-refresh header with a title, category buttons and
 * icons, over an IydWebView whose loads go through WebViewMgr. init() must run first, because it
 * inflates the layout, binds the header views and wires the listeners. switchTab(index) then picks
 * a TabWebHandler for the index, decides which header parts are visible, and loads the handler's
 * URL through loadPageUrl, which appends the common query parameters. JavaScript calls from the
 * page reach WebPageListener, which first offers them to the current handler through
 * dispatchJsCall. onResume refreshes title state for some tabs and replays cached JS callbacks,
 * and update() lets observed popup pages push JavaScript calls back into this page.
 */
package cn.velvinor.maintab.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookRecordManager;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.cmreadbookdownload.download2.CMPackageDownloader;
import cn.velvinor.maintab.webtab.RecommendTab;
import cn.velvinor.maintab.webtab.TabPageUrl;
import cn.velvinor.maintab.webtab.TabWebHandler;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.service.webapi.ApiConfig;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.tabview.view.PullToRefreshCustomView;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.ui.android.smoothprogressbar.SmoothProgressBar;
import cn.velvinor.ui.android.smoothprogressbar.SmoothProgressBarUtils;
import cn.velvinor.ui.android.smoothprogressbar.SmoothProgressDrawable;
import cn.velvinor.user.UserPrefs;
import cn.velvinor.webview.CustomClientToWeb;
import cn.velvinor.webview.IydWebView;
import cn.velvinor.webview.JsCallbackCache;

import com.obletec.sdk.Action;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainTabWebPage extends BaseTabView implements Observer {
    /**
     * Shared by all instances; requestAccessToken hands it to the action thread as the callback
     * that receives the result.
     */
    static Handler jsHandler = new ResultHandler();
    Button cateButton1;
    Button cateButton2;
    Button cateButton3;
    Button cateButton4;
    /**
     * Handler for the page now shown. Every tab switch destroys it and replaces it, and
     * dispatchJsCall consults it before any other JS handling.
     */
    private TabWebHandler currentPage;
    LinearLayout errorView;
    TextView errorText;
    /**
     * Set by WebPageListener.onReceivedError and read when progress reaches 100. It keeps the
     * error view up through that final progress callback, which then clears the flag.
     */
    boolean errorShown = false;
    private boolean initialized = true;
    private ImageView iconView1;
    private ImageView iconView2;
    private ImageView iconView3;
    private ImageButton searchButton;
    private EditText searchInput;
    private LinearLayout searchBar;
    boolean obletecTitleShown;
    private ImageView obletecCloseButton;
    private TextView obletecTitleText;
    LinearLayout obletecTitleBar;
    boolean recentTitleShown;
    LinearLayout tabBar;
    private ImageView scrollTopButton;
    LinearLayout titleBar;
    private PullToRefreshCustomView refreshView;
    private RelativeLayout topBar;
    FrameLayout headerContainer;
    private ScrollTextView titleText;
    IydWebView webView;
    FrameLayout progressContainer;
    SmoothProgressBar progressBar;
    /**
     * Current tab index. switchTab acts on 1 to 5; any other value only gets the common header
     * resets. It starts at 1, the category tab.
     */
    int mIndex = 1;
    /**
     * Holds the url last given to loadPageUrl, before parameters were appended. onResume replays
     * JS callbacks against it.
     */
    private String mUrl;
    private WebViewMgr webViewMgr;

    public MainTabWebPage(Context c, Bundle bundle) {
        super(c, bundle);
    }

    /**
     * Starts a new thread on each call; the given handler receives the action's result.
     */
    static void runAction(HashMap params, Action action, Handler callback) {
        new ActionThread(action, params, callback).start();
    }

    /**
     * Must be called before switchTab or any load, because every view field and webViewMgr is
     * assigned here or in initListeners.
     */
    public void init() {
        this.rootView = (ViewGroup) View.inflate(this.context, R.layout.main_tab_web_page, null);
        this.refreshView = (PullToRefreshCustomView) findViewById(R.id.pulltowebview);
        // Read from system prefs: the recent-title flag defaults to false and the title-bar flag
        // for tab 5 defaults to true.
        this.recentTitleShown = ReadingJoyApp.sysInfo.getBoolean("display_recent_title", false);
        this.obletecTitleShown = ReadingJoyApp.sysInfo.getBoolean("display_obletec_title", true);
        // Most controls live in the pull-to-refresh header view. The error and progress views are
        // looked up from the inflated root instead.
        View v = this.refreshView.getHeaderView();
        this.topBar = (RelativeLayout) v.findViewById(R.id.head_layout);
        this.headerContainer = (FrameLayout) v.findViewById(R.id.title_layout);
        this.iconView1 = (ImageView) v.findViewById(R.id.btn_setting);
        this.titleText = (ScrollTextView) v.findViewById(R.id.title);
        this.iconView2 = (ImageView) v.findViewById(R.id.btn_menu);
        this.iconView3 = (ImageView) v.findViewById(R.id.zxing_img);
        this.scrollTopButton = (ImageView) v.findViewById(R.id.search_img);
        this.progressBar = (SmoothProgressBar) v.findViewById(R.id.LongProgressBar);
        // Builds the bar's background from the pocket_background_colors array, using the stroke
        // width of the bar's current indeterminate drawable. The bar must already hold a
        // SmoothProgressDrawable, or the cast fails.
        this.progressBar.setSmoothProgressDrawableBackgroundDrawable(SmoothProgressBarUtils.generateDrawableWithColors(ReadingJoyApp.getInstance().getResources().getIntArray(R.array.pocket_background_colors), ((SmoothProgressDrawable) this.progressBar.getIndeterminateDrawable()).getStrokeWidth()));
        this.obletecTitleBar = (LinearLayout) v.findViewById(R.id.obletec_layout);
        this.tabBar = (LinearLayout) v.findViewById(R.id.tab_layout);
        this.cateButton1 = (Button) v.findViewById(R.id.btn_first);
        this.cateButton2 = (Button) v.findViewById(R.id.btn_second);
        this.cateButton3 = (Button) v.findViewById(R.id.btn_third);
        this.cateButton4 = (Button) v.findViewById(R.id.btn_fourth);
        this.searchBar = (LinearLayout) v.findViewById(R.id.search_layout);
        this.searchInput = (EditText) v.findViewById(R.id.auto_textview);
        this.searchButton = (ImageButton) v.findViewById(R.id.btn_search);
        this.webView = this.refreshView.getWebView();
        this.errorView = (LinearLayout) findViewById(R.id.linearLayout_failed);
        this.errorText = (TextView) findViewById(R.id.textView_again);
        this.progressContainer = (FrameLayout) findViewById(R.id.software_bg);
        this.initialized = true;
        // Must come after the lookups above, because the listeners use webView, errorView and
        // refreshView.
        initListeners();
    }

    private void initListeners() {
        this.webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        this.errorView.setOnClickListener(new ReloadClickListener(this));
        // WebViewMgr loads into the refresh view and reports JS calls, progress and errors to
        // WebPageListener, which writes back into this page's fields.
        this.webViewMgr = new WebViewMgr(this.refreshView, new WebPageListener(this));
        this.webView.setScrollListener(new WebScrollListener(this));
    }

    /**
     * switchTab uses this for indices 2 to 4; it routes 5 to showDownloadPage. It hides every
     * header control, including the title bar for tab 5, then sets the title and loads the
     * handler's URL.
     */
    private void showTabPage(int index) {
        // The old handler is destroyed before the field is reassigned, so only one handler is live
        // at a time.
        if (this.currentPage != null) {
            this.currentPage.destroy();
        }
        TabPageUrl page = new TabPageUrl(index, this.context);
        this.currentPage = page;
        this.iconView3.setVisibility(View.GONE);
        this.scrollTopButton.setVisibility(View.GONE);
        this.tabBar.setVisibility(View.GONE);
        this.searchBar.setVisibility(View.GONE);
        this.iconView1.setVisibility(View.GONE);
        this.iconView2.setVisibility(View.GONE);
        this.obletecTitleBar.setVisibility(View.GONE);
        // An index with no case keeps the title that was already shown.
        switch (index) {
            case 2:
                this.titleText.setText(R.string.str_common_sort);
                break;
            case 3:
                this.titleText.setText(R.string.str_common_annunciation);
                break;
            case 4:
                this.titleText.setText(R.string.str_common_user_center);
                break;
            case 5:
                this.titleText.setText(R.string.str_common_prefecture);
                break;
        }
        loadPageUrl(page.getUrl());
    }

    /**
     * Like showTabPage, but it leaves the tab 5 title bar alone, because refreshObletecTitle
     * controls that bar on resume.
     */
    private void showDownloadPage(int index) {
        if (this.currentPage != null) {
            this.currentPage.destroy();
        }
        TabPageUrl page = new TabPageUrl(index, this.context);
        this.currentPage = page;
        this.iconView3.setVisibility(View.GONE);
        this.scrollTopButton.setVisibility(View.GONE);
        this.tabBar.setVisibility(View.GONE);
        this.searchBar.setVisibility(View.GONE);
        this.iconView1.setVisibility(View.GONE);
        this.iconView2.setVisibility(View.GONE);
        this.titleText.setText(R.string.str_common_prefecture);
        loadPageUrl(page.getUrl());
    }

    /**
     * Resets all four category buttons to enabled, with a transparent background and the normal
     * text color. It then marks b as selected: disabled so it can't be pressed again, with the
     * highlight background and the selected text color.
     */
    public void selectTabButton(Button b) {
        Resources res = this.context.getResources();
        this.cateButton1.setEnabled(true);
        this.cateButton2.setEnabled(true);
        this.cateButton3.setEnabled(true);
        this.cateButton4.setEnabled(true);
        this.cateButton1.setBackgroundColor(res.getColor(R.color.transparent));
        this.cateButton2.setBackgroundColor(res.getColor(R.color.transparent));
        this.cateButton3.setBackgroundColor(res.getColor(R.color.transparent));
        this.cateButton4.setBackgroundColor(res.getColor(R.color.transparent));
        this.cateButton1.setTextColor(res.getColor(R.color.tab_btn_text));
        this.cateButton2.setTextColor(res.getColor(R.color.tab_btn_text));
        this.cateButton3.setTextColor(res.getColor(R.color.tab_btn_text));
        this.cateButton4.setTextColor(res.getColor(R.color.tab_btn_text));
        b.setEnabled(false);
        // An OutOfMemoryError while the background loads is caught, so the selection still
        // finishes with the text color change.
        try {
            b.setBackgroundResource(R.drawable.main_tab_web_page_bg);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        b.setTextColor(this.context.getResources().getColor(R.color.theme_text_common_up));
    }

    /**
     * Returns false when no handler is active. WebPageListener then handles the JSON call itself.
     */
    final boolean dispatchJsCall(WebView view, String json) {
        if (this.currentPage == null) {
            return false;
        }
        return this.currentPage.shouldOverrideUrl(view, json);
    }

    /**
     * Builds the screen descriptor that CustomClientToWeb reads: a plain button screen with the
     * search title, no buttons, no close text, pointing at url. Returns an empty string if
     * building throws.
     */
    private static String buildSearchJson(String url) {
        try {
            JSONObject json = new JSONObject();
            json.put("screenId", "normal");
            json.put("screenType", "button");
            json.put("screenDel", "none");
            json.put("closeConf", "false");
            json.put("closeStr", "");
            json.put("title", "搜索");
            json.put("buttons", new JSONArray());
            json.put("url", url);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Hides the error view, appends parameters, then loads. A null or empty url loads nothing and
     * leaves mUrl unchanged.
     */
    final void loadPageUrl(String url) {
        String loadUrl;
        this.errorView.setVisibility(View.GONE);
        loadUrl = appendUserParams(url);
        if (loadUrl != null && !loadUrl.equals("")) {
            // Stores the raw url, not the one with parameters appended.
            this.mUrl = url;
            this.webViewMgr.loadUrl(loadUrl);
        }
    }

    // Appends the common request parameters to http URLs
    private String appendUserParams(String url) {
        // Only http and https urls get parameters. A url ending in "/list" becomes "/list?" plus
        // the params, and one already holding "?a=1" gets "&" plus the params. Other schemes pass
        // through unchanged, and null or empty gives an empty string.
        String loadUrl = "";
        if (!(url == null || url.equals(""))) {
            loadUrl = url;
            if (url.startsWith("http")) {
                String str;
                String param = BookApiUtils.buildQueryString(this.context, null);
                if (url.contains("?")) {
                    str = url + "&" + param;
                } else {
                    str = url + "?" + param;
                }
                loadUrl = str;
            }
        }
        return loadUrl;
    }

    /**
     * Tab 1 shows a RecommendTab with the four-button category bar, the scan icon, and the
     * search_img button, which gets a search listener. The first button is preselected and the
     * tab's URL is loaded.
     */
    private void showCategoryTab() {
        if (this.currentPage != null) {
            this.currentPage.destroy();
        }
        RecommendTab currentTab = new RecommendTab(this.context);
        this.currentPage = currentTab;
        this.tabBar.setVisibility(View.VISIBLE);
        this.searchBar.setVisibility(View.GONE);
        this.iconView1.setVisibility(View.GONE);
        this.iconView2.setVisibility(View.GONE);
        this.obletecTitleBar.setVisibility(View.GONE);
        this.titleText.setText(R.string.str_common_choiceness_view);
        this.cateButton1.setText(R.string.str_store_tab1);
        this.cateButton2.setText(R.string.str_store_tab2);
        this.cateButton3.setText(R.string.str_store_tab3);
        this.cateButton4.setText(R.string.str_store_tab4);
        // Each listener captures this RecommendTab instance. Switching tabs again creates new
        // listeners bound to the new instance.
        this.cateButton1.setOnClickListener(new TabFirstClickListener(this, currentTab));
        this.cateButton2.setOnClickListener(new TabSecondClickListener(this, currentTab));
        this.cateButton3.setOnClickListener(new ChannelTabClickListener(this, currentTab));
        this.cateButton4.setOnClickListener(new CategoryTabClickListener(this, currentTab));
        this.iconView3.setVisibility(View.VISIBLE);
        this.iconView3.setOnClickListener(new ScanClickListener(this));
        this.scrollTopButton.setVisibility(View.VISIBLE);
        this.scrollTopButton.setOnClickListener(new SearchClickListener(this));
        selectTabButton(this.cateButton1);
        loadPageUrl(currentTab.getUrl());
    }

    /**
     * Same descriptor shape as buildSearchJson, but fixed to the search-result URL with entry
     * parameters. Returns an empty string on JSONException.
     */
    final String buildSearchScreenJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("screenId", "normal");
            json.put("screenType", "button");
            json.put("screenDel", "none");
            json.put("closeConf", "false");
            json.put("url", ApiConfig.searchResultUrl + "?v=2&data_source=blcmcc&action=entry&ref=jingxuan_search");
            json.put("closeStr", "");
            json.put("title", "搜索");
            json.put("buttons", new JSONArray());
            return json.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Finds the first rank-1 entry in the shelf list and in the reading records, then keeps the
     * later one. The shelf entry wins ties and wins when there is no record. recentTitleShown is
     * set by whether the chosen book has a name; once false, later resumes skip the lookup.
     */
    private void refreshRecentTitle() {
        if (this.recentTitleShown) {
            int k;
            BookListInfo shelfRecent = null;
            List<BookListInfo> shelf = BookShelfManager.getInstance(ReadingJoyApp.app).getShelfBooks();
            if (shelf != null) {
                k = 0;
                // Stops at the first entry whose rank is 1; later rank-1 entries are ignored.
                while (k < shelf.size()) {
                    BookListInfo info = shelf.get(k);
                    if (info.rank != 1) {
                        k++;
                    } else {
                        shelfRecent = info;
                        break;
                    }
                }
            }
            BookListInfo recordRecent = null;
            List<BookListInfo> records = BookRecordManager.getInstance(ReadingJoyApp.app).getRecords();
            if (records != null) {
                k = 0;
                while (k < records.size()) {
                    BookListInfo info = records.get(k);
                    if (info.rank != 1) {
                        k++;
                    } else {
                        recordRecent = info;
                        break;
                    }
                }
            }
            // Worked cases: shelf date 100 and record date 200 picks the record; both at 200 keeps
            // the shelf; no shelf entry picks the record; no record keeps the shelf.
            if (!(recordRecent == null || (shelfRecent != null && shelfRecent.date >= recordRecent.date))) {
                shelfRecent = recordRecent;
            }
            if (shelfRecent == null || TextUtils.isEmpty(shelfRecent.name)) {
                this.recentTitleShown = false;
                return;
            }
            this.recentTitleShown = true;
            if (this.headerContainer.getVisibility() == View.VISIBLE) {
                return;
            }
        }
    }

    /**
     * While the flag is set, it shows the title bar and binds its tip text and close button,
     * looking them up again on every resume. Otherwise it hides the bar.
     */
    private void refreshObletecTitle() {
        if (this.obletecTitleShown) {
            this.obletecTitleBar.setVisibility(View.VISIBLE);
            this.obletecTitleText = (TextView) findViewById(R.id.obletec_tip);
            this.obletecCloseButton = (ImageView) findViewById(R.id.obletec_btn_close);
            this.obletecCloseButton.setOnClickListener(new CloseTitleClickListener(this));
            return;
        }
        this.obletecTitleBar.setVisibility(View.GONE);
    }

    /**
     * Encodes key twice, first with FileUtils.encode mode 2 and then with the one-argument form.
     * It appends the tag parameters to the search URL and starts CustomClientToWeb with the
     * descriptor in the jsonInfo extra.
     */
    public static void openSearchPage(Context context, String key) {
        key = FileUtils.encode(FileUtils.encode(key, 2));
        Map<String, String> params = BookApiUtils.buildTagMap("");
        StringBuffer paramStr = new StringBuffer();
        // Each entry adds "&key=value", with the value appended exactly as returned.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            paramStr.append("&" + entry.getKey() + "=");
            paramStr.append(entry.getValue());
        }
        String jsonInfo = buildSearchJson("http://search.example/mobile/reader/bs/jidi/search?keyword=" + key + paramStr.toString());
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("jsonInfo", jsonInfo);
        intent.putExtras(bundle);
        intent.setClass(context, CustomClientToWeb.class);
        context.startActivity(intent);
    }

    /**
     * Shows the header, records the index and resets the pull-to-refresh state before dispatching.
     * 1 opens the category tab, 2 to 4 open plain pages, and 5 opens the download page.
     */
    public void switchTab(int index) {
        this.topBar.setVisibility(View.VISIBLE);
        this.headerContainer.setVisibility(View.VISIBLE);
        this.mIndex = index;
        this.refreshView.reset();
        switch (this.mIndex) {
            case 1:
                showCategoryTab();
                return;
            case 2:
            case 3:
            case 4:
                showTabPage(this.mIndex);
                return;
            case 5:
                showDownloadPage(this.mIndex);
                // Registration and the token request run each time tab 5 opens, until
                // isCMRegistered reports true.
                if (!CMPackageDownloader.isCMRegistered()) {
                    CMPackageDownloader.initObleTec();
                    requestAccessToken();
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * The stored user id serves as both uid and nickname. The account is that id with a fixed
     * domain suffix after "@".
     */
    private static void requestAccessToken() {
        HashMap<String, String> params = new HashMap<>();
        String uid = UserPrefs.getUSER();
        String account = uid + "@obletec.com";
        params.put("uid", uid);
        params.put("account", account);
        params.put("nickname", uid);
        runAction(params, Action.access_token, jsHandler);
    }

    /**
     * Blanks the page by loading an empty HTML document. Does nothing when webView is not set.
     */
    public void clearHistory() {
        if (this.webView != null) {
            this.webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        }
    }

    @Override
    public void onResume() {
        // Only tab 1 and tab 5 have header state to refresh on resume.
        if (this.mIndex == 1) {
            refreshRecentTitle();
        } else if (this.mIndex == 5) {
            refreshObletecTitle();
        }
        // Replays pending JS callbacks for the last raw url. Before the first load, mUrl is still
        // null.
        JsCallbackCache.getInstance().runCallbacks(this.webView, this.mUrl);
        super.onResume();
    }

    @Override
    public void update(Observable observable, Object data) {
        HashMap<String, String> jsonParams = (HashMap) data;
        if (jsonParams.get("appFunc").equals("refresh_webview")) {
            String paramsValue = jsonParams.get("msg");
            String jsonFunc = jsonParams.get("jsonFunc");
            this.webView.loadUrl("javascript:" + jsonFunc + "('" + paramsValue + "')");
        }
    }
}
