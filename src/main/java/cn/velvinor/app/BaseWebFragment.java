/*
 * Base for fragments that show one web page in a pull-to-refresh WebView, with a title bar, a
 * loading overlay, an error panel and a bottom bar. onCreateView styles the layout, asks the
 * subclass for the URL, builds the WebViewMgr and the shared query string, and then loads the page
 * through connect. WebViewCallbackListener reports progress, errors, titles and page calls back
 * into these package-visible views and the loadFailed flag.
 */
package cn.velvinor.app;

import android.os.Bundle;
import android.view.LayoutInflater;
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
import android.widget.Toast;

import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.tabview.view.PullToRefreshWebView;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.ScrollTextView;
import cn.velvinor.webview.IydWebView;
import cn.velvinor.webview.JsCallbackCache;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

public abstract class BaseWebFragment extends BaseFragment implements Observer {

    public LinearLayout bottomBar;
    LinearLayout loadingContainer;

    /** 加载失败的View */
    LinearLayout errorLayout;
    
    TextView errorText;

    RelativeLayout loadingLayout;
    private ImageView loadingImage;

    /** 显示界面内容的容器FrameLayout */
    public FrameLayout contentFrame;
    private TextView loadingText;
    public Button actionButton;

    /** 下拉刷新的WebView */
    public PullToRefreshWebView refreshWebView;
    public IydWebView webView;
    
    /** 标题栏 */
    private LinearLayout titleLayout;
    public ScrollTextView titleText;
    
    /** 等待对话框 */
    LoadingDialog waitDialog;
    
    /** 占位的布局 */
    protected View spacerView;
    
    /** 加载失败 */
    boolean loadFailed = false;
    
    /** WebView加载的网址 */
    private String url = "";

	/** Fragment的参数 */
    protected Bundle args;

	/**
	 * Created in initWebView and used by connect, so initWebView must run before connect.
	 */
	private WebViewMgr webViewMgr;

	private String extraParams;
    
    /** 刷新页面 */
    public void reloadPage() {
        webView.reload();
    }

    /** 在子类中返回要加载的网址 */
    public abstract String getBaseUrl();
    
    /** 子类可拦截特定的JS调用，返回true表示已处理 */
	public abstract boolean shouldOverrideUrl(WebView view, String url);
	
    /** 加载网址，需要时附加参数 */
    public void connect() {
        // The suffix stays empty for local file URLs and for URLs containing baidu.com or
        // payment_url_type, so those load exactly as given.
        String suffix = "";
        if (url != null && !"".equals(url)) {
            if (!url.startsWith(BookManager.getFileUrlPrefix()) && !url.contains("baidu.com") && !url.contains("payment_url_type")) {
            	if (url.contains("?")) {
            		suffix = "&" + extraParams;
            	} else {
            		suffix = "?" + extraParams;
            	}
            }
            String finalUrl = BookApiUtils.passThrough(url + suffix);
            webViewMgr.loadUrl(finalUrl);
        } else {
            // A null or empty URL shows a no-URL toast and closes the page instead of loading
            // anything.
            CustomToast.makeTextFromRes(R.string.str_neterror_nourl, Toast.LENGTH_SHORT).show();
            closePage();
        }
    }
    
    /**
     * A positive height makes the spacer full width by that height and invisible, so it still
     * takes space; zero or less sets it GONE; with no spacer nothing happens.
     */
    public void setPlaceholderHeight(int height) {
    	if (spacerView != null) {
	    	if (height > 0) {
		    	// 高度大于0时占位但不可见
		    	LinearLayout.LayoutParams spaceLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, height);
		    	spacerView.setLayoutParams(spaceLp);
		    	spacerView.setVisibility(WebView.INVISIBLE);
	    	} else {
	    		spacerView.setVisibility(View.GONE);
	    	}
    	}
    }
    
    public void onDownloadRequested(String url) {
	}

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		args = getArguments();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_web, container, false);
		
		refreshWebView = (PullToRefreshWebView)rootView.findViewById(R.id.fragment_web_webview);
		spacerView = rootView.findViewById(R.id.fragment_web_webview_spacer);
		bottomBar = (LinearLayout) rootView.findViewById(R.id.bottom_bar);
        bottomBar.setBackgroundResource(R.drawable.bottom_bar_bg);
		bottomBar.setOnClickListener(new ActionClickListener(this));
		webView = refreshWebView.getWebView();
		
        // 设置WebViewClient，使网页在当前WebView中打开
		webView.setWebViewClient(new UrlLoadingWebViewClient());
			
        webView.setOnKeyListener(new BackKeyListener(this));
        
        errorLayout = (LinearLayout) rootView.findViewById(R.id.webpage_error_layout);
        loadingContainer = (LinearLayout) rootView.findViewById(R.id.loading_container);
        ViewGroup.LayoutParams loadingLp = loadingContainer.getLayoutParams();
        // The loading box is half the screen width plus 50 px, so a 1080 px screen gives 590; an
        // unknown width falls back to 200 dp, or to 200 raw pixels if that conversion also yields
        // 0.
        ScreenUtil.init(activity);
        if (ScreenUtil.getScreenWidth() == 0) {
            if (ScreenUtil.dpToPx(200) == 0) {
                loadingLp.width = 200;
            } else {
                loadingLp.width = ScreenUtil.dpToPx(200);
            }
        } else {
            loadingLp.width = ScreenUtil.getScreenWidth()/2 + 50;
        }
        loadingContainer.setLayoutParams(loadingLp);
        
        errorText = (TextView) rootView.findViewById(R.id.error_text);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.loading_layout);
        loadingText = (TextView) rootView.findViewById(R.id.loading_text);
        // Pins the loading text 90 dp above the bottom of the loading layout, centered
        // horizontally.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, ScreenUtil.dpToPx(90));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        loadingText.setLayoutParams(lp);
        loadingLayout.setBackgroundColor(0xFFFFFFFF);
        // The error panel starts hidden and doubles as a retry button; the WebView stays hidden
        // until progress reaches 100 without an error.
        errorLayout.setOnClickListener(new RetryClickListener(this));
        errorLayout.setVisibility(View.GONE);
        refreshWebView.setVisibility(View.GONE);
        
        loadingImage = (ImageView) rootView.findViewById(R.id.loading_image);
		loadingImage.setBackgroundResource(R.drawable.web_loading_image);
		Animation anim = AnimationUtils.loadAnimation(activity, R.anim.loading_anim);
		anim.setInterpolator(new LinearInterpolator());
		loadingImage.setAnimation(anim);
		
		contentFrame = (FrameLayout) rootView.findViewById(R.id.content_frame);
		titleLayout = (LinearLayout) rootView.findViewById(R.id.title_bar);
		actionButton = (Button) rootView.findViewById(R.id.action_button);
		titleText = (ScrollTextView) rootView.findViewById(R.id.title_text);
		titleText.setTextColor(getHostActivity().getResources().getColor(R.color.theme_text_common_title1));
		titleLayout.setBackgroundColor(getResources().getColor(R.color.shelf_bg_default_color));
		contentFrame.setBackgroundResource(R.drawable.toc_empty_hint_bg);
		actionButton.setTextColor(getResources().getColor(R.color.btn_text_color));
		
		// 设置参数
		url = getBaseUrl();
		initWebView();
		extraParams = BookApiUtils.buildQueryString(activity, "");
		connect();
		return rootView;
	};

	public void initWebView() {
		// Each call builds a new WebViewMgr around the pull-to-refresh view, and
		// WebViewCallbackListener receives its progress, error, title and JS-call events.
		webViewMgr = new WebViewMgr(refreshWebView, new WebViewCallbackListener(this));
		// 设置监听器
		webView.setDownloadListener(new DownloadStartListener(this));
	}

	@Override
	public void onPause() {
		super.onPause();
	};
	
	@Override
	public void onResume() {
		super.onResume();
        
        // 需要刷新时重新加载
		if (true == JsCallbackCache.getInstance().consumeRefreshFlag(getBaseUrl())) {
			webView.reload();
		}
	}
	
	public abstract void onLoadStateChanged(boolean hasError);
	@SuppressWarnings("unchecked")
	@Override
	public void update(Observable observable, Object data) {
		// The data comes from observed popup pages and must be a String map with an appFunc entry.
		HashMap<String, String> map = (HashMap<String,String>)data;
		String appFunc = map.get("appFunc");
		// Only refresh_webview is acted on: it calls the page function named by jsonFunc with msg
		// quoted, so onDone and ok become javascript:onDone('ok').
		if (appFunc.contentEquals("refresh_webview")) {
			String msg = map.get("msg");
			String jsonFunc = map.get("jsonFunc");
			webView.loadUrl("javascript:" + jsonFunc + "('" + msg + "')");
		}
	}
}
