package cn.velvinor.service.sharemgr;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 授权页跳到回调地址时取出 code 申请 token，或报告错误
 */
class ShareRRWebViewClient extends WebViewClient {
	final ShareRRActivity activity;

	ShareRRWebViewClient(ShareRRActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url != null && url.startsWith("http://graph.renren.com/oauth/login_success.html")) {
			String error = activity.extractErrorParam(url);
			if (error != null) {
				RenrenShare.reportResult(1, error);
				activity.finish();
			} else {
				activity.requestAccessToken(activity.extractCode(url));
			}
			return true;
		}
		return false;
	}
}
