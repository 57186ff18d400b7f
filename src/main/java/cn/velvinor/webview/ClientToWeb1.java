/*
 * Base activity that shows a web page from a subclass-supplied URL inside a pull-to-refresh web
 * view, with a loading tip, a side bar and a header. onCreate first passes the intent extras to
 * initArguments and only later asks getUrl, so a subclass can build its URL from those extras. It
 * then creates the WebViewMgr and the query string, and connect joins them to load the page. The
 * back key steps back through web history before the activity handles it. As an Observer, a
 * "refresh_webview" notice calls a named page JavaScript function with a message.
 */
package cn.velvinor.webview;

import android.content.Intent;
import android.net.Uri;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.IydBaseActivity;
import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.tabview.view.PullToRefreshWebView;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.ScrollTextView;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.regex.Pattern;

import org.json.JSONObject;

public abstract class ClientToWeb1 extends IydBaseActivity implements GestureDetector.OnGestureListener, Observer {
    /**
     * Filled from getUrl() during onCreate and checked by connect(); an empty value ends the
     * activity there.
     */
    private String url = "";
    boolean loaded = false;
    boolean hasError = false;

    LoadingDialog dialog = null;
    public IydWebView webView;
    RelativeLayout tipContainer = null;
    private ScrollTextView titleView;

    private FrameLayout headerLayout;
    private LinearLayout bottomBar;

    GestureDetector mGestureDetector;
    private WebViewMgr webViewMgr;
    public PullToRefreshWebView pullWebView;

    private String extraParams;

    private TextView bottomTip = null;

    LinearLayout tipLayout;
    LinearLayout sideLayout = null;
    protected View emptyView;

    // 返回按钮
    public LinearLayout backLayout;

    public ImageView placeholderImage;
    ImageView loadingIcon = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.client_to_web_main);

        // initArguments must run before getUrl() further down, because subclasses may derive their
        // URL from these extras.
        Bundle extras = getIntent().getExtras();
        initArguments(extras);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        pullWebView = (PullToRefreshWebView) findViewById(R.id.ptrwv_frame_webview);
        emptyView =  findViewById(R.id.empty_view);
        backLayout = (LinearLayout)findViewById(R.id.back_layout);

        backLayout.setBackgroundResource(R.drawable.button_bg);
        backLayout.setOnClickListener(new FinishClickListener(this));
        // The inner web view is the one every listener and script call uses; pullWebView only
        // wraps it for pull-to-refresh.
        webView = pullWebView.getRefreshableView();
        webView.setWebViewClient(new SimpleUrlClient());
        // The key listener lets the back key navigate inside the web view even while it holds
        // focus.
        webView.setOnKeyListener(new WebBackKeyListener(this));

        // This activity is its own gesture listener; each callback below returns false, so no
        // gesture is consumed.
        mGestureDetector = new GestureDetector(this, this);

        tipLayout = (LinearLayout) findViewById(R.id.tip_layout);
        sideLayout =  (LinearLayout) findViewById(R.id.side_bar);
        /**
         * 侧边栏宽度为屏幕宽度的一半加 50；取不到屏幕宽度时用 200dp
         */
        ViewGroup.LayoutParams sideLayoutParam = sideLayout.getLayoutParams();
        // ScreenUtil must be initialised before its width and dp conversions are read below.
        ScreenUtil.init(this);
        // A zero width means the screen size is unknown; then 200dp is used, or a raw 200 px if
        // even the dp conversion gives 0.
        if (ScreenUtil.getScreenWidth() == 0)
        {
            if(ScreenUtil.dpToPx(200) == 0){
                sideLayoutParam.width = 200 ;
            }else{
                sideLayoutParam.width = ScreenUtil.dpToPx(200) ;
            }
        }
        else
        {
            // Example: a 1080 px wide screen gives 1080/2 + 50 = 590 px for the side bar.
            sideLayoutParam.width = ScreenUtil.getScreenWidth()/2 + 50 ;
        }
        sideLayout.setLayoutParams(sideLayoutParam);
        tipText = (TextView) findViewById(R.id.tv_webview_loading_tip);

        tipContainer = (RelativeLayout) findViewById(R.id.tip_container);
        bottomTip = (TextView) findViewById(R.id.bottom_tip);

        RelativeLayout.LayoutParams textViewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Keeps the bottom tip 90dp above the bottom edge, centred horizontally.
        textViewLayoutParams.setMargins(0, 0, 0, ScreenUtil.dpToPx(90));
        textViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        textViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        bottomTip.setLayoutParams(textViewLayoutParams);
        tipContainer.setBackgroundColor(Color.WHITE);

        // The tip layout is the error/retry area; it starts hidden and a tap on it hands off to
        // ReloadClickListener2.
        tipLayout.setOnClickListener(new ReloadClickListener2(this));
        tipLayout.setVisibility(View.GONE);
        placeholderImage = (ImageView) findViewById(R.id.placeholder_web);
        placeholderImage.setVisibility(View.GONE);
        // The web view stays hidden until loading code elsewhere shows it; the rotating loading
        // icon is visible meanwhile.
        pullWebView.setVisibility(View.GONE);
        loadingIcon = (ImageView)findViewById(R.id.loading_icon);
        loadingIcon.setBackgroundResource(R.drawable.loading);
        Animation anim=  AnimationUtils.loadAnimation(this, R.anim.anim_loading);
        LinearInterpolator lir = new LinearInterpolator();
        anim.setInterpolator(lir);
        loadingIcon.setAnimation(anim);
        url = this.getUrl();
        // initWebView must come before connect(), which calls webViewMgr.loadUrl and would hit a
        // null manager otherwise.
        initWebView();
        // Built before connect() because connect appends it to non-local URLs.
        extraParams = BookApiUtils.buildQueryString(this, "");
        connect();
        initViews();

    }

    private void initViews() {
        headerLayout = (FrameLayout)findViewById(R.id.header_layout);
        bottomBar = (LinearLayout)findViewById(R.id.bottom_bar);
        titleView = (ScrollTextView)findViewById(R.id.frame_title_view);
        titleView.setTextColor(getResources().getColor((R.color.color_bg)));
        bottomBar.setBackgroundColor(getResources().getColor(R.color.color_white));
        headerLayout.setBackgroundResource(R.drawable.bar_title_bg);
    }

    /**
     * Hook for subclasses; the base class ignores title changes.
     */
    public void onTitleChanged(String title)
    {

    }

    /**
     * Returns true only when the key was back and the web view had history to go back to;
     * otherwise the caller lets the activity handle the key, which normally closes it.
     */
    public boolean handleBackKey(WebView webview, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return false;
    }

    /**
     * Subclasses decide per URL whether they handle a navigation themselves.
     */
    public abstract boolean onUrlLoading(WebView webView, String url);

    public void onPageLoaded(WebView view, String url){

    }

    public abstract String getUrl();
    public abstract void initArguments(Bundle extras);
    public abstract void setRefreshEnabled(boolean enabled);

    public void initWebView() {
        webViewMgr = new WebViewMgr(pullWebView, new WebClientListener(this));
        webView.setDownloadListener(new DownloadStartListener(this));
    }

    public void startDownload(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Empty or null URLs show an error toast and finish the activity, so nothing is loaded.
     */
    public void connect() {
        if (url == null || "".equals(url)) {
            CustomToast.makeTextFromRes(R.string.error_url, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String param = "";
        // Local file URLs and any URL containing "baidu.com" are loaded without the app's query
        // parameters.
        if (!url.startsWith( BookManager.getFileUrlPrefix())&&!url.contains("baidu.com"))
        {
            param = url.contains("?")?("&"+extraParams):("?"+extraParams);
        }
        // The joined URL goes through BookApiUtils.passThrough before WebViewMgr loads it.
        final String loadURL = BookApiUtils.passThrough(url+param);
        webViewMgr.loadUrl(loadURL);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Web history navigation has priority; only unconsumed keys reach the default activity
        // handling.
        if (handleBackKey(webView, keyCode, event))
        {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLongPress(MotionEvent arg0) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();

        // When JsCallbackCache reports a pending refresh for this page's URL (from getUrl(),
        // without the added parameters), the page reloads on return to the activity.
        if ( true == JsCallbackCache.getInstance().consumeRefreshFlag(getUrl())) {
            webView.reload();
        }
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2, float arg3) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        return false;
    }

    TextView tipText;

    /**
     * Accepts only plain or dotted JavaScript identifiers such as "app.onRefresh" or "$cb";
     * strings like "f()" or "1a" fail.
     */
    private static final Pattern JS_FUNCTION_NAME = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    private static boolean isFunctionName(String name) {
        return name != null && JS_FUNCTION_NAME.matcher(name).matches();
    }

    /**
     * Expects data to be a HashMap whose "appFunc" entry selects the action; only
     * "refresh_webview" is acted on.
     */
    @Override
    public void update(Observable observable, Object data) {
        HashMap<String,Object> map = (HashMap<String,Object>) data ;
        String appFunc = (String)map.get("appFunc");
        if(appFunc.contentEquals("refresh_webview")){
            String msg = (String)map.get("msg");
            String jsonFunc = (String)map.get("jsonFunc");
            // A callback name that is not a bare identifier ends the method without running any
            // script.
            if (!isFunctionName(jsonFunc)) {
                return;
            }
            // JSONObject.quote turns msg into a JavaScript string literal; example: jsonFunc
            // "app.cb" and msg hi"x build javascript:app.cb("hi\"x").
            webView.loadUrl("javascript:" + jsonFunc+ "(" + JSONObject.quote(msg)+ ")");
        }
    }
}
