/*
 * Abstract tab view that hosts a WebView. initViews inflates the layout, wires the views, sets up
 * the download manager and WebViewMgr, and then fixes url from getUrl and the common query
 * parameters. onShow calls connect to load that URL, so initViews must have run first.
 * saveBookToShelf records local files in the book database and shelf. commitKnowledge submits a
 * JSON draft either as an upload or as a form post whose reply goes to handler, and as an Observer
 * the page turns "refresh_webview" notifications into JavaScript calls.
 */
package cn.velvinor.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velvinor.app.BookManager;
import cn.velvinor.app.ReadingJoyApp;
import cn.velvinor.bookcity.BookListInfo;
import cn.velvinor.bookcity.BookShelfManager;
import cn.velvinor.bookcity.PinyinUtil;
import cn.velvinor.maintab.view.BaseTabView;
import cn.velvinor.provider.book.BookDao;
import cn.velvinor.service.book.EpubCoverExtractor;
import cn.velvinor.service.book.ExtractResult;
import cn.velvinor.service.client.BookApiUtils;
import cn.velvinor.service.client.HttpRequester;
import cn.velvinor.service.dulmgr.TransferManager;
import cn.velvinor.service.iydsys.DeviceInfo;
import cn.velvinor.service.webapi.WebViewMgr;
import cn.velvinor.tabview.share.DownloadBuilder;
import cn.velvinor.ui.CustomToast;
import cn.velvinor.ui.LoadingDialog;
import cn.velvinor.ui.android.smoothprogressbar.SmoothProgressBar;
import cn.velvinor.ui.android.smoothprogressbar.SmoothProgressBarUtils;
import cn.velvinor.ui.android.smoothprogressbar.SmoothProgressDrawable;
import cn.velvinor.user.UserPrefs;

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

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基础WebView页
 */
public abstract class WebViewPage extends BaseTabView implements Observer {
	/**
	 * Stays empty until initViews sets it from getUrl(), and connect only shows an error toast
	 * while it is null or empty.
	 */
	String url = "";

    boolean hasError = false;
    
    private final int initialState = 0;
    private final int initialMode = 0;
    
	TextView errorText;
	LinearLayout errorLayout;
	
	public WebView webView;
	
	private Button reloadButton;
	private SmoothProgressBar progressBar;


	/**
	 * Stays null unless set elsewhere, and onResume restarts its loading animation only when it is
	 * present.
	 */
	LoadingDialog waitingDialog = null;

	protected LinearLayout loadingLayout = null;
    protected TextView progressText = null;
    private TextView percentText = null;
    public ImageView placeholderImage;
    private ImageView loadingImage = null;
    /**
     * Set at the end of initViews and appended by connect to URLs outside the base URL, so connect
     * before initViews would append "null".
     */
    private String extraParams;
    Activity activity;
    DownloadBuilder downloadUtil;
    // 下载服务
    com.readingjoy.downloadmanager.core.DownloadManager mDownloadManager;
    String topicId;
    String groupId;

    /**
     * The handlers are created here because initViews passes handler to the HttpRequester, and it
     * must not be null by then.
     */
    public WebViewPage(Activity activity, Bundle bundle) {
        super(activity, bundle);
        handler = new PublishResultHandler(this);
        toastHandler = new PageToastHandler(this);
        this.activity = activity;
    }
    
    protected void connect() {
        if (url != null && !"".equals(url)) {
            String queryParam = "";
            if (!url.startsWith(BookManager.getBaseUrl())) {
                if (url.contains("?")) {
                    queryParam = "&" + extraParams;
                } else {
                    queryParam = "?" + extraParams;
                }
            }
            String finalUrl = BookApiUtils.appendCommonParams(url + queryParam);
            webViewMgr.loadUrl(finalUrl);
        } else {
            CustomToast.makeTextFromRes(R.string.weberror, 1000).show();
        }
    }
	
    /**
     * Returns 0 for a null or empty path or a missing file, so the shelf record gets size 0 in
     * those cases.
     */
    private long fileSize(String filePath) {
        if (filePath != null && !filePath.equals("")) {
            File file = new File(filePath);
            if (file.exists()) {
                return file.length();
            }
        }
        return 0L;
    }

    /**
     * The params argument is ignored, and the result is always built from the context and an empty
     * string.
     */
    protected String getCommonParams(Context context, String params) {
        return BookApiUtils.buildCommonParams(context, "");
    }

    @Override
    public void onShow() {
    	connect();
	}

	public void setBackground(int rid){
		getView().setBackgroundColor(rid);
	}

	/**
	 * Posts the event name to handler as what=1000009, so any handling happens on the handler's
	 * thread.
	 */
	final void sendRefreshMessage(String eventName){
		Message msg = Message.obtain();
		msg.what = 1000009;
		msg.obj = eventName;
		handler.sendMessage(msg);
	}
    /**
     * The two fixed file-name suffixes count as downloaded without a database lookup. Because ||
     * short-circuits, BookDao is queried only when neither suffix matches, for example
     * "x/iydbiji.txt" returns true at once.
     */
    final boolean isDownloaded(String destFile) {
        return destFile.endsWith("iydhelp.epub") || destFile.endsWith("iydbiji.txt") ||
                new BookDao().getBookByUrlAndUser(context, destFile, UserPrefs.getUSER()) != null;
    }

    private WebViewMgr webViewMgr;

    /** 添加前端调用后端接口回调本地实现 **/
	private void initWebViewMgr(){
		// Needs webView already found, so initViews calls this only after the layout is inflated.
		webViewMgr = new WebViewMgr(webView, new JsBridgeListener(this));
	}
	
	public abstract boolean interceptJsCall(WebView view, String msg);

	public void init() {
		initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs the JavaScript callbacks cached for this page's URL, so replies that arrived while
		// the page was paused reach the web content.
		JsCallbackCache.getInstance().runCallbacks(webView, url);
		if (waitingDialog != null){
			waitingDialog.startLoading(waitingDialog);
		}
	}
    
	public abstract void setRefreshEnabled(boolean enbaled);

	public abstract String getUrl();

	public abstract void onCloseScreen();

	/**
	 * Returns true only when the file exists and isDownloaded is false, after it writes one
	 * BookDao row and one shelf entry. The check runs before any extraction, so a book already
	 * known leaves the shelf unchanged and returns false. For an epub, the extracted title
	 * replaces the file name when it is non-empty, and the cover keeps only the text after the
	 * last '/'. For example, "/sd/covers/c1.jpg" becomes "c1.jpg", and a path with no '/' is kept
	 * whole since lastIndexOf gives -1.
	 */
	final boolean saveBookToShelf(String fileName) {
		boolean bQuery = isDownloaded(fileName);
		File file = new File(fileName);
		if(file.exists()){
			String shortName = file.getName();
			String coverName = "";
	        if(fileName.endsWith(".epub")) { //对于epub类格式直接从图书项目中获取
	            ExtractResult er = EpubCoverExtractor.extractCover(fileName, BookManager.coverDir);
	            if(er.title != null && er.title.length() != 0) {
	                shortName = er.title;
	            }
	            if(er.coverPath != null && er.coverPath.length() != 0) {
	            	int beginSeparator = er.coverPath.lastIndexOf('/');
	            	int endSeparator = er.coverPath.length();
	                coverName = er.coverPath.substring(beginSeparator + 1, endSeparator);
	            }
	        }

	        if (!bQuery) {
				BookDao bookDao = new BookDao();
	            BookListInfo brinfo  = new BookListInfo();
	            brinfo.name    = shortName;
	            brinfo.author  = context.getResources().getString(R.string.booklist_default_author);
	            brinfo.description    = context.getResources().getString(R.string.booklist_default_cata);
	            brinfo.bookId = "";
	            brinfo.extraInfoB    = "";
	            brinfo.rank   = 0;
	            brinfo.url     = fileName;
	            brinfo.date     = System.currentTimeMillis();
	            brinfo.extraInfoC  = PinyinUtil.toPinyin(
	                    brinfo.name, 100);

	            // The first pinyin letter sets the shelf index, so "zhong..." sorts under "Z" and
	            // a digit or symbol goes under "#". substring(0, 1) throws if the pinyin string is
	            // empty.
	            String first = brinfo.extraInfoC.substring(0, 1).toUpperCase();
	            if (first.matches("[A-Z]")) {
	                brinfo.sortLetter = first.toUpperCase();
	            } else {
	                brinfo.sortLetter = "#";
	            }
	            brinfo.state   = 0;
	            brinfo.icon  = coverName;
	            brinfo.extraInfoD  = bookDao.getFileExtension(fileName);
	            // fileSize gives 0 when the file has vanished since the exists check.
	            brinfo.size    = fileSize(fileName);
	            brinfo.tag  =  "未分类";
	            brinfo.extraInfoA = "";
				bookDao.insertBook(context, UserPrefs.getUSER(), brinfo);
	            BookShelfManager.getInstance(context).insertLimited(brinfo);
				return true;
			}
		}
		return false;
	}
	/**
	 * Must run before any download is enqueued, since it creates the manager, wraps it in the
	 * builder and registers the status listener. initViews calls it first for that reason.
	 */
	final void downloadInit() {
		mDownloadManager = new com.readingjoy.downloadmanager.core.DownloadManager(
				context.getContentResolver(), context.getPackageName());
		downloadUtil = new DownloadBuilder(mDownloadManager);
		mDownloadManager.addListener(context, new DownloadStatusListener(this));
	}

	/** 提交知识内容，有图片时走文件上传，否则直接提交表单 */
	final void commitKnowledge(String commitUrl, String category, int competence) {
		// picArray stays null unless the draft holds a "pic" array, which selects the form-post
		// branch below.
		JSONArray picArray = null;
		String commonParams = getCommonParams(context, null);
		if (commitUrl != null) {
			String fullUrl;
			if (commitUrl.contains("?")) {
				fullUrl = commitUrl + "&" + commonParams;
			} else {
				fullUrl = commitUrl + "?" + commonParams;
			}
			String draftPath = BookManager.knowledgeDraftPath;
			File draftFile = new File(draftPath);
			StringBuffer buffer = new StringBuffer();
			try {
				// Lines are joined with no newline between them, and a missing file or a read
				// error leaves the draft empty, which the JSON parse below rejects.
				if (draftFile.exists()) {
					InputStreamReader reader = new InputStreamReader(new FileInputStream(draftFile));
					BufferedReader bufferedReader = new BufferedReader(reader);
					while (true) {
						String line = bufferedReader.readLine();
						if (line == null) {
							break;
						}
						buffer.append(line);
					}
					bufferedReader.close();
					reader.close();
				} else {
					buffer.append("");
				}
			} catch (Exception e) {
				e.printStackTrace();
				buffer.append("");
			}
			String draft = buffer.toString();
			String text = "";
			String title;
			// Fields are read in the order text, pic, title, and the first missing one stops the
			// rest. A draft with "text" and "title" but no "pic" keeps text, leaves picArray null
			// and sets title to "", so it is form-posted with an empty title.
			try {
				JSONObject json = new JSONObject(draft);
				text = json.getString("text");
				picArray = json.getJSONArray("pic");
				title = json.getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
				title = "";
			}
			// An empty "pic" array also takes the form-post branch.
			if (picArray != null && picArray.length() != 0) {
				Map pics = new HashMap<>();
				Map params = new HashMap<>();
				int index = 0;
				try {
					// Pictures are keyed pic0, pic1, and so on. A JSONException stops the loop but
					// keeps the entries already added.
					for (; index < picArray.length(); index++) {
						// Strips the fixed content URI prefix by length, so prefix + "/a.jpg"
						// gives "/a.jpg". A shorter string throws StringIndexOutOfBoundsException,
						// which the JSONException catch does not handle.
						String picPath = picArray.getJSONObject(index).getString("imgPath")
								.substring("content://com.velvinor.reader.book706741.fileProvider".length());
						pics.put("pic" + index, picPath);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					// The values are URL-encoded here for the upload thread, while the form branch
					// below passes them raw to BasicNameValuePair.
					params.put("text", URLEncoder.encode(text, "utf_8"));
					params.put("category", URLEncoder.encode(category, "utf_8"));
					params.put("title", URLEncoder.encode(title, "utf_8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				params.put("competence", "" + competence);
				TransferManager transferManager = TransferManager.getInstance(context);
				// The draft file is passed to the upload thread along with the URL, pictures and
				// parameters.
				new KnowledgeUploadThread(this, transferManager, pics, fullUrl, params, draftFile).start();
			} else {
				// Starts from the device's base parameter list and posts through httpRequester,
				// whose result goes to handler.
				List list = DeviceInfo.getBaseParamList(ReadingJoyApp.appContext);
				list.add(new BasicNameValuePair("text", text));
				list.add(new BasicNameValuePair("category", category));
				list.add(new BasicNameValuePair("competence", "" + competence));
				list.add(new BasicNameValuePair("title", title));
				httpRequester.post(fullUrl, list, 0);
			}
		}
	}
	
    @Override
    public void update(Observable ov, Object data) {
        // data must be a HashMap with a non-null "appFunc". Otherwise the cast or contentEquals
        // throws.
        Map map = (HashMap) data;
        String funcName = (String) map.get("appFunc");
        if (funcName.contentEquals("refresh_webview")) {
            String msg = (String) map.get("msg");
            if (msg != null) {
                // 转义后再放入JS单引号字符串
                msg = msg.replace("\\", "\\\\").replace("'", "\\'")
                        .replace("\n", "\\n").replace("\r", "\\r");
            }
            String jsonFunc = (String) map.get("jsonFunc");
            // With jsonFunc "cb" and msg "hi", this loads javascript:cb('hi').
            webView.loadUrl("javascript:" + jsonFunc + "('" + msg + "')");
        }
    }

    /** 初始化数据 */
	public void initViews() {
		// Binds network replies to handler, which the constructor has already created.
		httpRequester = new HttpRequester(context, handler);
		
		downloadInit();
		// Every findViewById below depends on this inflated rootView.
		rootView = (ViewGroup)View.inflate(context, R.layout.webviewpage_container, null);
		rootView.setOnKeyListener(new AppBackKeyListener(this));
		webView = (WebView)findViewById(R.id.webview);
		webView.setWebViewClient(new UrlOverrideClient());
		// 滚动条覆盖在内容区域内
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The same back-key handling is set on both the root view and the web view, so the key is
		// caught whichever one has focus.
		webView.setOnKeyListener(new AppBackKeyListener(this));
		progressBar = (SmoothProgressBar) findViewById(R.id.progress_bar);
        progressBar.setSmoothProgressDrawableBackgroundDrawable(
                SmoothProgressBarUtils.generateDrawableWithColors(
                        ReadingJoyApp.getInstance().getResources().getIntArray(R.array.progress_colors),
                        ((SmoothProgressDrawable) progressBar.getIndeterminateDrawable()).getStrokeWidth()
                )
        );
		errorLayout = (LinearLayout)findViewById(R.id.error_layout);
		loadingLayout = (LinearLayout)findViewById(R.id.loading);
		errorText = (TextView)findViewById(R.id.error_text);
		reloadButton = (Button)findViewById(R.id.reload_button);
		reloadButton.setBackgroundResource(R.drawable.selector_btn_line);
		reloadButton.setOnClickListener(new RetryClickListener(this));
		// Starts with only the placeholder image visible, while the web view, progress bar,
		// loading layout and error layout stay hidden.
		progressBar.setVisibility(View.GONE);
    	loadingLayout.setVisibility(View.GONE);
    	errorLayout.setVisibility(View.GONE);
        placeholderImage = (ImageView) findViewById(R.id.base_placeholder_image);
        placeholderImage.setVisibility(View.VISIBLE);
        webView.setVisibility(View.GONE);
        progressText = (TextView) findViewById(R.id.progress_text);
        percentText = (TextView) findViewById(R.id.percent_text);
        progressText.setTextColor(context.getResources().getColor(R.color.iyd_green));
        percentText.setTextColor(context.getResources().getColor(R.color.iyd_green));

        loadingImage = (ImageView) findViewById(R.id.loading_image);
        loadingImage.setBackgroundResource(R.drawable.new_loading1);
		Animation mAnimation = AnimationUtils.loadAnimation(context,
				R.anim.iyd_rotate);
		// 使用ImageView显示动画
		mAnimation.setInterpolator(new LinearInterpolator());
		loadingImage.setAnimation(mAnimation);//启动动画
		progressText.setText("0%");
        loadingLayout = (LinearLayout)findViewById(R.id.loading);
        // url is taken from the subclass here, after the views exist, and connect loads it later
        // from onShow.
        url = getUrl();
        // 自定义浏览页面外部融合接口
        initWebViewMgr();
        // Computed last, so connect must not run before initViews has finished.
        extraParams = getCommonParams(context, "");
    }

	/** handler处理各种状态 */
    Handler handler;
    /** 提示handler */
    Handler toastHandler;
    /** 请求网络处理类 */
    private HttpRequester httpRequester;
}
