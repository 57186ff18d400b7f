package cn.velvinor.service.sharemgr;

import android.content.Context;

/**
 * 分享入口：0 微信好友，1 新浪微博，2 腾讯微博，3 人人，4 微信朋友圈
 */
public class ShareManager {
	static final String WX_APP_ID = "YOUR_WX_APP_ID";
	static final String SINA_APP_KEY = "YOUR_APP_KEY";
	static final String SINA_REDIRECT_URL = "http://www.sina.com";
	static final String TX_APP_ID = "YOUR_APP_KEY";
	static final String TX_APP_SECRET = "YOUR_APP_SECRET";
	static final String TX_REDIRECT_URL = "http://www.qq.com";
	static final String RR_APP_ID = "YOUR_APP_KEY";
	static final String RR_APP_SECRET = "YOUR_APP_SECRET";

	public static Context mContext;

	private static ShareProvider getProvider(Context context, int platform, ShareCallback callback) {
		mContext = context;
		ShareProvider.listener = callback;
		switch (platform) {
		case 0:
			return new WeChatShareHelper(WX_APP_ID, true);
		case 1:
			return new SinaWeiboShare(SINA_APP_KEY, SINA_REDIRECT_URL);
		case 2:
			return new TencentWeiboShare(TX_APP_ID, TX_APP_SECRET, TX_REDIRECT_URL);
		case 3:
			return new RenrenShare(RR_APP_ID, RR_APP_SECRET);
		case 4:
			return new WeChatShareHelper(WX_APP_ID, false);
		default:
			return new ShareProvider();
		}
	}

	public static void shareText(Context context, int platform, String text, ShareCallback callback) {
		getProvider(context, platform, callback).shareText(text);
	}

	public static void shareTextWithTitle(Context context, int platform, String text, String image, ShareCallback callback) {
		ShareProvider provider = getProvider(context, platform, callback);
		if (provider instanceof WeChatShareHelper) {
			((WeChatShareHelper) provider).shareImage(image, text);
		} else {
			provider.shareImageAndText(image, text);
		}
	}

	public static void shareMedia(Context context, int platform, String text, String url, String image, ShareCallback callback) {
		ShareProvider provider = getProvider(context, platform, callback);
		if (provider instanceof WeChatShareHelper) {
			((WeChatShareHelper) provider).shareWebpage(text, url, image);
		} else {
			provider.shareImageAndText(image, text + url);
		}
	}

	/** 取授权用户的资料，结果在回调中返回 */
	public static void shareLink(Context context, int platform, ShareCallback callback) {
		getProvider(context, platform, callback).fetchUserInfo();
	}

	public static void authorize(Context context, int platform, ShareCallback callback) {
		getProvider(context, platform, callback).authorize();
	}

	public static boolean isAuthorized(Context context, int platform) {
		return getProvider(context, platform, ShareProvider.listener).isAuthorized();
	}

	public static void logout(Context context, int platform) {
		getProvider(context, platform, ShareProvider.listener).revokeToken();
	}
}
