package com.obletec.sdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.webkit.WebView;

import com.obletec.sdk.exception.ParamsErrorException;
import com.obletec.sdk.httpservice.http.HttpUtils;
import com.obletec.sdk.httpservice.http.ues.CheckAgentOrder;
import com.obletec.sdk.meb.MebService;
import com.obletec.sdk.meb.observer.MebObserver;
import com.obletec.sdk.presenter.AbsPresenter;
import com.obletec.sdk.presenter.DownloadContentAckPresenter;
import com.obletec.sdk.presenter.DownloadContentPresenter;
import com.obletec.sdk.presenter.GetChapterInfoPresenter;
import com.obletec.sdk.presenter.GetChapterListPresenter;
import com.obletec.sdk.presenter.GetContentInfoPresenter;
import com.obletec.sdk.presenter.SDKSSOAuthenticationPresenter;
import com.obletec.sdk.presenter.model.ChapterInfo;
import com.obletec.sdk.presenter.model.SDKProperties;
import com.obletec.sdk.httpservice.util.RequestInfoUtil;
import com.obletec.sdk.util.BPlusCApp;
import com.obletec.sdk.util.CookieManagerUtil;
import com.obletec.sdk.util.PhysicalStorage;
import com.obletec.sdk.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * SDK 入口：初始化、接口调用（结果发给调用方的 Handler）、订购页、本地 MEB 书籍读取。
 */
public class ObleTec {

	/**
	 * Every SDK endpoint below is built on this base.
	 */
	public static final String URL_SERVER = "http://api.obletec.example/sdk";
	public static final String URL_ACCESS_TOKEN = URL_SERVER + "/oauth/access_token";
	public static final String URL_CHECK_AGENT_ORDER = URL_SERVER + "/order/checkAgentOrder";
	public static final String URL_ORDER_321 = URL_SERVER + "/order/321";
	/** DRM 服务地址，不带协议头（DRM 网络层自己加 http://） */
	public static final String DRM_SERVICE_ADDRESS = "drm.obletec.example";

	/** 本地书读取结果的消息 what */
	public static final int TAG_LOAD_LOCALBOOK_ERROR = 2343;
	/**
	 * These what codes share the caller's handler, so keep them apart from its other codes.
	 */
	public static final int TAG_LOAD_LOCALBOOK_CHAPTERLIST = 2344;
	public static final int TAG_LOAD_LOCALBOOK_CHAPTERINFO = 2345;

	/**
	 * Set by init; a second init overwrites them for every caller in the process.
	 */
	public static String mSDK_client_id;
	public static String mSDK_client_secret;
	public static String mSDK_e_c;
	public static String mSDKRedirect_uri;

	/**
	 * This class only clears these, in clearSSOAuthenticationInfo.
	 */
	public static String mSDK_access_token;
	public static String mSDK_token_expires_in;
	public static String mSDK_token_type;
	public static String mSDK_token_ext_uid;

	/** DRM 凭证目录 */
	public static String certPath;

	private static ObleTec mInstance;

	private Context mAppContext;
	/**
	 * At most one local book is open; loadLocalBook closes the previous service first.
	 */
	private MebService mMebService;

	private ObleTec() {
	}

	/**
	 * Lazily created; synchronized so concurrent first calls share one instance.
	 */
	public static synchronized ObleTec getInstance() {
		if (mInstance == null) {
			mInstance = new ObleTec();
		}
		return mInstance;
	}

	public Context getObleTecAppContext() {
		return mAppContext;
	}

	/**
	 * 四项接入参数都不能为空
	 */
	public void init(Context context, SDKProperties properties) throws ParamsErrorException {
		if (context == null || properties == null
				|| StringUtil.isNullOrEmpty(properties.getSdk_client_id())
				|| StringUtil.isNullOrEmpty(properties.getSdk_client_secret())
				|| StringUtil.isNullOrEmpty(properties.getSdk_channel_code())
				|| StringUtil.isNullOrEmpty(properties.getSdk_redirect_uri())) {
			throw new ParamsErrorException("SDKProperties is incomplete");
		}
		// The application context avoids holding a passed Activity; the given context is kept when
		// it has none.
		mAppContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		mSDK_client_id = properties.getSdk_client_id();
		mSDK_client_secret = properties.getSdk_client_secret();
		mSDK_e_c = properties.getSdk_channel_code();
		mSDKRedirect_uri = properties.getSdk_redirect_uri();
		// Must follow the field assignments: BPlusCApp receives the secret just stored, and
		// helpers need the context before any invoke.
		HttpUtils.setContext(mAppContext);
		PhysicalStorage.initContext(mAppContext);
		BPlusCApp.init(mSDK_client_secret, DRM_SERVICE_ADDRESS);
	}

	/**
	 * 调用一个接口，params 的键值作为请求参数；结果由对应 presenter 发给 handler。
	 * 没有对应 presenter 的 action 不发请求。
	 */
	public void invoke(Action action, HashMap params, Handler handler) {
		AbsPresenter presenter;
		switch (action) {
		case getContentInfo:
			presenter = new GetContentInfoPresenter(mAppContext, handler);
			break;
		case getChapterInfo:
			presenter = new GetChapterInfoPresenter(mAppContext, handler);
			break;
		case getChapterList:
			presenter = new GetChapterListPresenter(mAppContext, handler);
			break;
		case downloadContent:
			// Only downloadContent takes a message type, starting the download with
			// DOWNLOAD_START.
			presenter = new DownloadContentPresenter(mAppContext, handler,
					RequestInfoUtil.REQUEST_MSG_TYPE.DOWNLOAD_START);
			break;
		case downloadContentAck:
			presenter = new DownloadContentAckPresenter(mAppContext, handler);
			break;
		case access_token:
			presenter = new SDKSSOAuthenticationPresenter(mAppContext, handler);
			break;
		// LOGOUT lands here and returns without a request.
		default:
			return;
		}
		Bundle bundle = new Bundle();
		// Keys and non-null values pass through String.valueOf, e.g. Integer 5 becomes "5"; a null
		// value stays null.
		if (params != null) {
			for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
				Map.Entry e = (Map.Entry) it.next();
				bundle.putString(String.valueOf(e.getKey()), e.getValue() == null ? null : String.valueOf(e.getValue()));
			}
		}
		presenter.sendRequest(bundle);
	}

	/**
	 * 清除登录得到的 token 和 cookie
	 */
	public void clearSSOAuthenticationInfo() {
		mSDK_access_token = null;
		mSDK_token_expires_in = null;
		mSDK_token_type = null;
		mSDK_token_ext_uid = null;
		// The DRM layer's token is cleared along with the fields.
		BPlusCApp.setTokenId(null);
		// Without init there is no context, so cookies are left untouched.
		if (mAppContext != null) {
			CookieManagerUtil.clearCookiePreference(mAppContext);
		}
	}

	/**
	 * 查询内容（章节）是否已订购，结果发给 handler：arg1 为 HTTP 状态，obj 为 Boolean
	 */
	public void checkAgentOrder(String contentId, String chapterId, Handler handler) {
		HashMap params = new HashMap();
		params.put("contentId", contentId);
		params.put("chapterId", chapterId);
		// Uses mAppContext, so call after init.
		new CheckAgentOrder(mAppContext, params, handler).excute(URL_CHECK_AGENT_ORDER);
	}

	public void addJavascriptInterface(WebView webView, ClientCallbackImpl callback) {
		// The page reaches the callback as obletec, e.g. obletec.callBack("bindMsisdn", "{}").
		webView.addJavascriptInterface(callback, "obletec");
	}

	/**
	 * 订购页的 POST 参数（application/x-www-form-urlencoded）
	 */
	public String getOrderPostParamData(String requestId, String linkId, String contentId, String chapterId,
			String fee, String redirectUrl, String iv, String show, String channelCode)
			throws UnsupportedEncodingException {
		// Name, value pairs in fixed order; client_id and access_token come from the static
		// fields.
		String[] pairs = { "client_id", mSDK_client_id, "access_token", mSDK_access_token, "requestId", requestId,
				"linkId", linkId, "contentId", contentId, "chapterId", chapterId, "fee", fee,
				"redirectUrl", redirectUrl, "iv", iv, "show", show, "channelCode", channelCode };
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			// Only values are URL-encoded as UTF-8; a null value is sent empty, e.g. "fee=", and a
			// space becomes '+'.
			sb.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1] == null ? "" : pairs[i + 1], "utf-8"));
		}
		return sb.toString();
	}

	/**
	 * 打开本地 MEB 书籍；之后的目录和章节结果以 TAG_LOAD_LOCALBOOK_* 发给 handler
	 */
	public void loadLocalBook(String path, String contentId, final Handler handler) {
		// Releases the previous book's file before the new service opens its own.
		if (mMebService != null) {
			mMebService.close();
		}
		// Results reach the caller only as handler messages, with the payload in the message data
		// bundle.
		mMebService = new MebService(path, certPath, contentId, new MebObserver() {

			public void notifyChapterInfo(ChapterInfo chapterInfo) {
				Bundle data = new Bundle();
				data.putSerializable("chapterInfo", chapterInfo);
				send(handler, TAG_LOAD_LOCALBOOK_CHAPTERINFO, data);
			}

			public void notifyChapterList(ArrayList chapterList) {
				Bundle data = new Bundle();
				data.putSerializable("chapterInfoList", chapterList);
				send(handler, TAG_LOAD_LOCALBOOK_CHAPTERLIST, data);
			}

			public void notifyVolumeList(ArrayList volumeList) {
				Bundle data = new Bundle();
				data.putSerializable("volumeList", volumeList);
				// Volume lists share the chapter-list what; tell them apart by the bundle key
				// volumeList versus chapterInfoList.
				send(handler, TAG_LOAD_LOCALBOOK_CHAPTERLIST, data);
			}

			public void handleError(int cmdId, int errorCode, String desc) {
				Bundle data = new Bundle();
				data.putInt("cmdId", cmdId);
				data.putInt("errorCode", errorCode);
				data.putString("desc", desc);
				send(handler, TAG_LOAD_LOCALBOOK_ERROR, data);
			}
		});
	}

	private static void send(Handler handler, int what, Bundle data) {
		// handler must not be null.
		Message msg = handler.obtainMessage(what);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	public void getLocalChapterList(boolean isNeedVolumeList) {
		// Requires a prior loadLocalBook; mMebService is null until then.
		mMebService.getAllChapterList(isNeedVolumeList);
	}

	public void getLocalChapterInfo(ChapterInfo chapter) {
		mMebService.getChapterInfo(chapter);
	}
}
