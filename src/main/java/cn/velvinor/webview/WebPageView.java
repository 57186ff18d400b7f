/*
 * Hosts a web page inside a tab, using one of two pull-style web view containers chosen by
 * pageMode, and layers book-shelf, upload and download helpers on top. initLayout inflates the
 * layout, binds the bars and loading views, picks the inner web view, sets the URL from
 * getInitialUrl, creates the WebViewMgr and builds baseParams. connect (run from onShow) then
 * needs those three to be ready; it appends the base and subclass query parameters and either
 * posts a note or loads the URL. Observer updates with appFunc "refresh_webview" are forwarded to
 * a JavaScript function in the page.
 */
package cn.velvinor.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.pullview.PullToDisplayWebView;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.tabview.view.PullToRefreshWebView;
import cn.velvinor.ui.ScrollTextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.app.BookManager;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.bookcity.PinyinUtil;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.book.EpubCoverExtractor;
import cn.velvinor.service.book.ExtractResult;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.util.FileUtils;
import cn.velvinor.tabview.share.DownloadBuilder;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.user.UserPrefs;
import com.readingjoy.downloadmanager.core.DownloadManager;

public abstract class WebPageView extends BaseTabView implements Observer {
    /**
     * Query string built once in initLayout with buildParams(context, ""); connect appends it to
     * every URL that does not start with the local file prefix.
     */
    private String baseParams;
    public FrameLayout topBar;
    public FrameLayout leftBarContainer;
    public ImageView leftBarIcon;
    public FrameLayout rightBarContainer;
    public ImageView rightBarIcon;
    public ScrollTextView scrollTitle;
    public LinearLayout bottomBar;
    public Button toolButton1;
    public Button toolButton2;
    public Button toolButton3;
    public Button toolButton4;
    public Button leftActionButton;
    public Button rightActionButton;
    /**
     * Inner web view of whichever container pageMode selects; initLayout assigns it, and connect,
     * onResume and update use it directly.
     */
    public IydWebView webView;
    public PullToRefreshWebView pullWebView;
    private WebViewMgr webViewManager;
    private HttpRequester iydSysClient;
    private String url = "";
    /**
     * Reset to false by initLayout and changed only through setFlagState.
     */
    boolean flagState;
    /**
     * A value equal to modeAlt (1) selects displayWebView, and any other value selects
     * pullWebView. The value 2 also keeps the loading bar visible in initLayout.
     */
    int pageMode;
    Activity hostActivity;
    LoadingDialog progressDialog=null;
    private final int modeNone = 0;
    private final int modeAlt = 1;
    Handler mainHandler = new ToastHandler(this);
    boolean pendingFlag = false;
    boolean hasError = false;
    ImageView loadingIcon = null;
    LinearLayout loadingBar;
    TextView loadingText;
    public RelativeLayout rootLayout = null;
    LinearLayout contentLayout = null;
    protected PullToDisplayWebView displayWebView;
    /**
     * Field initializers such as handler run after super() and before the rest of this body, so
     * the HttpRequester already receives the PostResultHandler declared at the bottom of the
     * class.
     */
    public WebPageView(Activity act, int flag, Bundle bundle) {
        super(act, bundle);
        pageMode = flag;
        hostActivity = act;
        iydSysClient = new HttpRequester(act, handler);
    }

    /**
     * Returns 0 for a null or empty path and for a file that does not exist; otherwise returns the
     * length in bytes.
     */
    private long getFileSize(String url) {
        long size = 0;
        if (url != null && !url.equals("")) {
            File file = new File(url);
            if (file.exists()) {
                size = file.length();
            }
        }
        return size;
    }

    //是否已下载
    final boolean isBookAdded(String url) {
        // Two fixed file-name suffixes count as added without a database lookup; any other path is
        // looked up by URL for the current user. url must not be null, because endsWith is called
        // on it first.
        return url.endsWith("iydhelp.epub") || url.endsWith("iydbiji.txt")
                || new BookDao().getBookByUrlAndUser(context, url, UserPrefs.getUSER()) != null;
    }

    /**
     * In alt mode the manager wraps the raw web view inside displayWebView; otherwise it wraps the
     * pull container itself. initLayout calls this only after both containers are bound.
     */
    private void initWebViewMgr() {
        WebViewListener listener = new WebViewListener(this);
        if (pageMode == modeAlt) {
            webViewManager = new WebViewMgr((WebView) displayWebView.getRefreshableView(), listener);
        } else {
            webViewManager = new WebViewMgr(pullWebView, listener);
        }
    }

    //导入本地书籍
    final boolean importLocalBook(final String bookPath) {
        // Returns true only when the file exists and was not already added; an existing duplicate
        // or a missing file both return false and insert nothing.
        boolean added = isBookAdded(bookPath);
        File f = new File(bookPath);
        if (f.exists()) {
            // The display name defaults to the file name; for an .epub it is replaced by the
            // extractor's sourcePath when that is non-empty.
            String url = f.getName();
            String sourcePath = null;
            String coverPath = "";
            if (bookPath.endsWith(".epub")) {
                ExtractResult res = EpubCoverExtractor.extractCover(bookPath, BookManager.coverCacheDir);
                sourcePath = res.sourcePath;
                coverPath = res.coverPath;
                if (sourcePath != null && sourcePath.length() != 0) {
                    url = sourcePath;
                }
                if (coverPath != null && coverPath.length() != 0) {
                    // Keeps only the last path segment of the cover, e.g. "/cache/covers/x.jpg"
                    // becomes "x.jpg"; a null or empty cover becomes "".
                    coverPath = coverPath.substring(coverPath.lastIndexOf('/') + 1);
                } else {
                    coverPath = "";
                }
            }
            if (!added) {
                BookDao dao = new BookDao();
                BookListInfo info = new BookListInfo();
                info.bookId = UserPrefs.generateUuid();
                info.name = url;
                info.author = context.getResources().getString(R.string.native_book);
                info.bookStatus = context.getResources().getString(R.string.native_book_save);
                info.description = "";
                info.sourceName = "";
                info.state = 0;
                info.url = bookPath;
                info.date = System.currentTimeMillis();
                info.extraInfoC = PinyinUtil.toPinyin(info.name, 100);
                // Takes the first pinyin character and uppercases it, e.g. "book…" gives "B",
                // while "3…" gives "#". This assumes extraInfoC is non-empty, since substring(0,
                // 1) throws on an empty string.
                String letter = info.extraInfoC.substring(0, 1).toUpperCase();
                if (letter.matches("[A-Z]")) {
                    info.sortLetter = letter.toUpperCase();
                } else {
                    info.sortLetter = "#";
                }
                info.rank = 0;
                info.icon = coverPath;
                // getFileType must return a numeric string, or parseInt throws
                // NumberFormatException before anything is inserted.
                info.sortId = Integer.parseInt(dao.getFileType(bookPath));
                info.size = getFileSize(bookPath);
                info.tag="未分类";
                info.extraInfoA="";
                // The database row is written first, then the same info object is handed to the
                // shelf manager.
                dao.insertBook(context, UserPrefs.getUSER(), info);
                BookShelfManager.getInstance(context).insertLimited(info);
                return true;
            }
        }
        return false;
    }

    DownloadManager downloadManager;
    DownloadBuilder downloadBuilder;
    /**
     * Each call builds a new manager and builder, replacing the previous ones; the listener
     * carries the group, topic, name and type for this download.
     */
    final void startDownload(final String groupId, final String topicId,
                             final String name, final String type) {
        downloadManager = new DownloadManager(context.getContentResolver(),
                context.getPackageName());
        downloadBuilder = new DownloadBuilder(downloadManager);
        downloadManager.init(context, new GroupDownloadListener(this, groupId,
                topicId, name, type));
    }

    /**
     * Does nothing when uploadUrl is null. It reads the JSON draft in BookManager.contentDraftFile
     * and sends either a form post or a multipart commit, depending on whether the draft lists
     * pictures.
     */
    final void uploadArticle(String uploadUrl, String category, int borderType) {
        String para = buildParams(context, null);
        if (uploadUrl != null) {
            if (uploadUrl.contains("?")) {
                uploadUrl = uploadUrl + "&" + para;
            } else {
                uploadUrl = uploadUrl + "?" + para;
            }
            String dir = BookManager.contentDraftFile;
            String text = "";
            String title = "";
            JSONArray picArray = null;
            File f = new File(dir);
            StringBuffer sb = new StringBuffer();
            // Lines are concatenated without separators. A missing or unreadable file leaves an
            // empty string, which JSONObject rejects, so text and title stay "" and picArray stays
            // null.
            try {
                if (f.exists()) {
                    InputStreamReader read = new InputStreamReader(
                            new FileInputStream(f));
                    BufferedReader reader = new BufferedReader(read);
                    String line;
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                    reader.close();
                    read.close();
                } else {
                    sb.append("");
                }
            } catch (Exception e) {
                e.printStackTrace();
                sb.append("");
            }
            String httpStr;
            httpStr = sb.toString();
            try {
                // The order matters: if "pic" is absent, the exception skips the title read, so
                // title stays "" and the text-only branch is taken.
                JSONObject httpObject = new JSONObject(httpStr);
                text = httpObject.getString("text");
                picArray = httpObject.getJSONArray("pic");
                title = httpObject.getString("title");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // Text-only path: the device base parameters plus text, category, competence and title
            // are posted through iydSysClient with request code 0, and the result reaches handler.
            if (picArray == null || picArray.length() == 0) { // no pic included
                List<NameValuePair> params = DeviceInfo
                        .getBaseParamList(ReadingJoyApp.app);
                params.add(new BasicNameValuePair("text", text));
                params.add(new BasicNameValuePair("category", category));
                params.add(new BasicNameValuePair("competence", "" + borderType));
                params.add(new BasicNameValuePair("title", title));
                iydSysClient.postChecked(uploadUrl, params, 0);
            } else {
                Map<String, String> filesMap = new HashMap<String, String>();
                JSONObject object;
                String temp;
                Map<String, String> paramsMap = new HashMap<String, String>();
                try {
                    // Each picture is stored under "pic" plus its index (pic0, pic1, …) with the
                    // fixed prefix length removed. If one entry fails to parse, the loop stops and
                    // the earlier entries are kept.
                    for (int i = 0; i < picArray.length(); i++) {
                        object = picArray.getJSONObject(i);
                        temp = object.getString("imgPath");
                        // strip the provider prefix, keep the file path
                        temp = temp.substring("content://com.velvinor.reader.book706741.fileProvider".length());
                        filesMap.put("pic" + i, temp);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Unlike the text-only branch, this branch URL-encodes text, category and
                    // title itself; competence stays a plain number.
                    paramsMap.put("text", URLEncoder.encode(text, "utf_8"));
                    paramsMap.put("category", URLEncoder.encode(category, "utf_8"));
                    paramsMap.put("title", URLEncoder.encode(title, "utf_8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                paramsMap.put("competence", "" + borderType);
                // The commit runs on its own thread and receives the draft file f along with the
                // files, URL and parameters.
                new CommitThread(this, filesMap, uploadUrl, paramsMap, f).start();
            }
        }
    }

    /**
     * Must run after rootView is inflated, because every lookup goes through findViewById.
     */
    private void initViews() {
        topBar = (FrameLayout) findViewById(R.id.top_bar);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
        scrollTitle = (ScrollTextView) findViewById(R.id.title_view);
        leftBarContainer = (FrameLayout) findViewById(R.id.left_bar_container);
        leftBarIcon = (ImageView) findViewById(R.id.left_bar_icon);
        rightBarContainer = (FrameLayout) findViewById(R.id.right_bar_container);
        rightBarIcon = (ImageView) findViewById(R.id.right_bar_icon);
        toolButton1 = (Button) findViewById(R.id.tool_button_1);
        toolButton2 = (Button) findViewById(R.id.tool_button_2);
        toolButton3 = (Button) findViewById(R.id.tool_button_3);
        toolButton4 = (Button) findViewById(R.id.tool_button_4);
        leftActionButton = (Button) findViewById(R.id.left_action_button);
        rightActionButton = (Button) findViewById(R.id.right_action_button);

        scrollTitle.setTextColor(context.getResources().getColor(R.color.title_textcolor));
        leftBarIcon.setBackgroundResource(R.drawable.bookicon);
        rightBarIcon.setBackgroundResource(R.drawable.sharericon);
        bottomBar
                .setBackgroundColor(context.getResources().getColor(R.color.statemain_grey));
        topBar.setBackgroundResource(R.drawable.title_bar_radius);

        leftActionButton.setTextColor(ReadingJoyApp.app.getResources()
                .getColor(R.color.menu_item_right));
        rightActionButton.setTextColor(ReadingJoyApp.app.getResources()
                .getColor(R.color.menu_item_right));
    }

    public abstract boolean handleUrl(WebView view, String cmd);

    public void setFlagState(boolean stuate) {
        flagState = stuate;
    }

    /**
     * initLayout passes "" as the user name and uploadArticle passes null; both simply delegate to
     * BookApiUtils.
     */
    protected String buildParams(Context context, String Username) {
        return BookApiUtils.buildQueryString(context, Username);
    }

    public abstract String getInitialUrl();

    public void connect() {
        String extra;
        if (getUrl() != null && !"".equals(getUrl())) {
            extra = "";
            if (!getUrl().startsWith(BookManager.getFileUrlPrefix())) { //本地文件不加参数
                if (getUrl().contains("?")) {
                    extra = extra + "&" + baseParams;
                } else {
                    extra = extra + "?" + baseParams;
                }
            }
            String extraParams = getExtraParams();
            if (extraParams != null && !extraParams.equals("")) {
                // Checks the URL together with the extra parameters added so far, so a "?" added
                // for baseParams makes the subclass parameters join with "&".
                if ((getUrl() + extra).contains("?")) {
                    extra = extra + "&" + extraParams;
                } else {
                    extra = extra + "?" + extraParams;
                }
            }
            extra = BookApiUtils.passThrough(getUrl() + extra);

            String note = getNote();
            if (note != null && !"".equals(note)) {
                // A non-empty note turns the request into a POST whose body is "note=" plus the
                // encoded note; otherwise a plain load is used.
                webViewManager.postUrl(extra, ("note=" + FileUtils.encode(note)).getBytes());
            } else {
                webViewManager.loadUrl(extra);
            }
            webView.setScrollListener(new ScrollListenerAdapter(this));
        } else {
            CustomToast.makeTextFromRes(R.string.readingjoy_net_des_no_content, 1000).show();
        }
    }

    @Override
    public void onShow() {
        // Loads the page first, then marks the view busy.
        connect();
        setBusy(true);
    }

    public void onScrollChanged(int l, int t, int oldl, int oldt) {
    }

    public String getUrl() {
        return url;
    }

    public void init() {
        initLayout();
    }
    @Override
    public void onResume() {
        super.onResume();
        // Runs any JavaScript callbacks cached for the current URL each time the view resumes.
        JsCallbackCache.getInstance().runCallbacks(webView, getUrl());
    }

    /**
     * Returns null if the container for the current mode has not been bound yet, i.e. before
     * initLayout.
     */
    public IydWebView getWebView() {
        if (pageMode == modeAlt) {
            return displayWebView != null ? displayWebView.getRefreshableView() : null;
        } else
            return pullWebView != null ? pullWebView.getWebView() : null;
    }

    public abstract void setRefreshable(boolean b);

    public void onLoadStart() {
    }

    /**
     * The default null means connect adds no subclass parameters.
     */
    protected String getExtraParams() {
        return null;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public abstract void reloadPage();

    public void onCloseScreen() {
    }

    @SuppressWarnings("unchecked")
    @Override
    public void update(Observable observe, Object data) {

        // data must be a HashMap with a String "appFunc"; other values are ignored. With jsonFunc
        // "cb" and msg "0", this loads "javascript:cb('0')".
        HashMap dataMap = (HashMap) data;
        if (((String) dataMap.get("appFunc")).equals("refresh_webview")) {
            String returnCode = (String) dataMap.get("msg");
            String jsonFunc = (String) dataMap.get("jsonFunc");
            webView.loadUrl("javascript:" + jsonFunc + "('" + returnCode + "')");
        }

    }

    /**
     * The default null makes connect use loadUrl rather than a POST.
     */
    protected String getNote() {
        return null;
    }

    public void initLayout() {
        // Every findViewById below depends on this inflated rootView.
        int resId = R.layout.fregment_grid_book_container;
        rootView = (ViewGroup) View.inflate(context, resId, null);
        rootLayout = (RelativeLayout) findViewById(R.id.rl_main);
        rootLayout.setBackgroundColor(Color.WHITE);
        pullWebView = (PullToRefreshWebView) findViewById(R.id.pull_refresh_webview);
        displayWebView = (PullToDisplayWebView) this.findViewById(R.id.display_webview);
        displayWebView.setVisibility(View.GONE);
        if (pageMode != modeAlt) {
            webView = pullWebView.getWebView();
        } else {

            webView = displayWebView.getRefreshableView();

        }

        pullWebView.setVisibility(View.GONE);
        webView.setWebViewClient(new SelfLoadWebViewClient());

        webView.setOnKeyListener(new BackKeyListener2(this));
        initViews();
        loadingBar = (LinearLayout) findViewById(R.id.loading_bar);
        loadingText = (TextView) findViewById(R.id.loading_text);
        // Tapping the loading bar hands control to ReloadClickListener.
        loadingBar.setOnClickListener(new ReloadClickListener(this));
        flagState = false;
        if (pageMode != 2) {
            loadingBar.setVisibility(View.GONE);
        }

        loadingIcon = (ImageView) findViewById(R.id.loading_icon);
        loadingIcon.setBackgroundResource(R.drawable.loading_icon);
        // The linear interpolator keeps the loading icon rotating at a constant speed.
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        anim.setInterpolator(lin);
        loadingIcon.setAnimation(anim);

        contentLayout = (LinearLayout) findViewById(R.id.ll_main_content);
        ViewGroup.LayoutParams params = contentLayout.getLayoutParams();

        ScreenUtil.init(context);
        // When the screen width reads 0, the width falls back to dpToPx(200), or to 200 raw pixels
        // if that is also 0. Otherwise it is half the width plus 50, e.g. 1080 gives 590.
        int width = ScreenUtil.getScreenWidth();
        if (width == 0) {
            if (ScreenUtil.dpToPx(200) == 0) {
                params.width = 200;
            } else {
                params.width = ScreenUtil.dpToPx(200);
            }
        } else {
            params.width = width / 2 + 50;
        }

        contentLayout.setLayoutParams(params);

        // The order is required by connect: URL first, then the manager (which needs the web view
        // bound above), then baseParams. getInitialUrl is the subclass hook called here during
        // init.
        setUrl(getInitialUrl());
        initWebViewMgr();
        baseParams = buildParams(context, "");
    }

    /**
     * Receives HTTP results from iydSysClient; it is assigned before the constructor body runs,
     * despite being declared last.
     */
    Handler handler = new PostResultHandler(this);
    private final int handlerCode = 0;
}
