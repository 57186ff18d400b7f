/*
 * Relays WebView events into a BaseWebFragment's views and state. Progress and errors switch
 * between the loading overlay, the error panel and the page through the shared loadFailed flag.
 * Calls from the page open popup pages, manage one wait dialog, or go to JsBridge.
 */
package cn.velvinor.app;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsBridge;
import cn.velvinor.ui.LoadingDialog;

import org.json.JSONObject;

class WebViewCallbackListener implements IWebViewListener {

	final BaseWebFragment fragment;
	
	WebViewCallbackListener(BaseWebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouchListener(View v, MotionEvent event) {
		return false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		// A load error hides both loading views and the WebView, shows the retry panel, and sets
		// loadFailed so the final progress update keeps the error showing.
		fragment.loadingContainer.setVisibility(View.GONE);
        fragment.errorText.setText(R.string.str_neterror_webviewreload);
        fragment.errorLayout.setVisibility(View.VISIBLE);
        fragment.loadingLayout.setVisibility(View.GONE);
        fragment.refreshWebView.setVisibility(View.GONE);
        fragment.loadFailed = true;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// Below 100 the loading overlay shows; at 100, loadFailed decides the outcome.
		if (newProgress < 100) {
			fragment.loadingLayout.setVisibility(View.VISIBLE);
			fragment.loadingContainer.setVisibility(View.VISIBLE);
		} else {
			
			fragment.loadingContainer.setVisibility(View.GONE);
			fragment.loadingLayout.setVisibility(View.GONE);
			if (fragment.loadFailed) {
				
				// 加载失败由onReceivedError方法标记
				fragment.refreshWebView.setVisibility(View.GONE);
				fragment.errorLayout.setVisibility(View.VISIBLE);
				fragment.loadingContainer.setVisibility(View.GONE);
				// Clearing the flag lets the next load, such as a retry, show the page unless it
				// fails again.
				fragment.loadFailed = false;
			} else {
				// 加载成功
				
				fragment.refreshWebView.setVisibility(View.VISIBLE);
				fragment.errorLayout.setVisibility(View.GONE);
			}
			fragment.onLoadStateChanged(fragment.loadFailed);
		}
	}

	@Override
	public void onJsCall(WebView view, final String url) {
		try {
			// The subclass sees the raw string first; url holds a JSON object, and any parse or
			// missing-key failure is caught below and only printed.
			if(fragment.shouldOverrideUrl(view, url)){
				// 子类可拦截特定的JS调用
				return;
			}
			JSONObject rspJson = new JSONObject(url);
			String apiName = rspJson.getString("apiName");
			JSONObject paramJson = rspJson.optJSONObject("params");
			if (apiName.contentEquals("view_to") && paramJson != null) {
				String screenName = paramJson.getString("screen");
				// Other view_to screens and other native_call functions fall through to JsBridge.
				if(screenName.contentEquals("popup_window_webview")){
					final String targetUrl = paramJson.getString("url");
					String postData = paramJson.getString("postData");
					PopupWebPage popupPage = new PopupWebPage(this, fragment.activity, targetUrl, postData);
					popupPage.init();
					popupPage.showAt(fragment.webView, Gravity.NO_GRAVITY);
					// The fragment observes the popup, so update receives its refresh_webview
					// requests.
					popupPage.addObserver(fragment);

					return;
				} 
			} else if (apiName.contentEquals("native_call") && paramJson != null) {
				String appfunc = paramJson.getString("appFunc");
				JSONObject dataJson = paramJson.optJSONObject("data");
				if (appfunc.contentEquals("show_waitting_dialog")) {
					String msg = dataJson.getString("msg");
					// At most one wait dialog exists: an open one is dismissed and replaced by a
					// new dialog showing msg.
					if (fragment.waitDialog != null && fragment.waitDialog.isShowing()) {
						fragment.waitDialog.dismiss();
					}
					fragment.waitDialog = null;
					fragment.waitDialog = LoadingDialog.create(fragment.activity, msg);
					fragment.waitDialog.show();
					return;
				} else if (appfunc.contentEquals("dismiss_waitting_dialog")) {
					if (fragment.waitDialog != null) {
						fragment.waitDialog.dismiss();
						fragment.waitDialog = null;
					}
					return;
				}
			}
			
			JsBridge bridge = new JsBridge(view);
			bridge.handleApiCall(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		fragment.titleText.setText(title);
	}
}
