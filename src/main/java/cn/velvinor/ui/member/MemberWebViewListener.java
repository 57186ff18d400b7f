/*
 * Handles web-view events for the member page. JavaScript calls are parsed as JSON: a view_to
 * request for a popup web view opens a popup over the page, and every other call is passed to
 * JsBridge. Progress updates toggle the progress bar and choose between the web view and the login
 * layout. A load error shows the login layout with a reload message and sets loadFlag, and the
 * next finished load reads that flag.
 */
package cn.velvinor.ui.member;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import cn.velvinor.iyd.ScreenUtil;
import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsBridge;
import cn.velvinor.webview.BasePopupWebView;

import org.json.JSONObject;

class MemberWebViewListener implements IWebViewListener {
	final MemberPage memberPage;

	MemberWebViewListener(MemberPage memberPage) {
		this.memberPage = memberPage;
	}

	@Override
	public void onReceivedTitle(WebView view, String title) { }

	@Override
	public void onJsCall(WebView view, String jsonStr) {
		try {
			// Malformed JSON or a missing apiName, screen, url or postData throws, and the catch
			// only prints the trace, so nothing opens.
			JSONObject jsonObject = new JSONObject(jsonStr);
			String apiName = jsonObject.getString("apiName");
			JSONObject params = jsonObject.optJSONObject("params");
			if (apiName.equals("view_to") && params != null && params.getString("screen").equals("popup_window_webview")) {
				String url = params.getString("url");
				String str = params.getString("postData");
				BasePopupWebView popupWebView = new PopupWebView(this, MainTab.instance, url, view, str);
				popupWebView.init();
				// The popup is anchored on the member page's root view with offset 0.
				popupWebView.showAt(memberPage.getView(), 0);
			} else {
				JsBridge jsBridge = new JsBridge(view);
				jsBridge.handleApiCall(jsonStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouchListener(View view, MotionEvent event) { return false; }

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		// During loading the web view sits 2dp below the top. The margin is dropped once progress
		// reaches 100.
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParams.topMargin = ScreenUtil.dpToPx(2);
		memberPage.webView.setLayoutParams(layoutParams);
		if (newProgress < 100) {
			memberPage.progressBar.setVisibility(View.VISIBLE);
			memberPage.progressBar.setProgress(newProgress);
		} else {
			memberPage.progressBar.setVisibility(View.GONE);
			FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			memberPage.webView.setLayoutParams(layoutParams2);
			memberPage.progressBar.setVisibility(View.GONE);
			// loadFlag is set by onReceivedError, so a load that finishes after an error keeps the
			// login layout shown. Clearing the flag lets the next completed load show the web
			// view.
			if (memberPage.loadFlag) {
				memberPage.progressBar.setVisibility(View.GONE);
				memberPage.webView.setVisibility(View.GONE);
				memberPage.loginLayout.setVisibility(View.VISIBLE);
				memberPage.loadFlag = false;
			} else {
				memberPage.webView.setVisibility(View.VISIBLE);
				memberPage.loginLayout.setVisibility(View.GONE);
			}
			// Calls the page's scroll() function after each completed load, including a failed
			// one.
			view.loadUrl("javascript:scroll()");
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		memberPage.loginLayout.setVisibility(View.VISIBLE);
		memberPage.progressBar.setVisibility(View.GONE);
		memberPage.webView.setVisibility(View.GONE);
		memberPage.statusText.setText(R.string.str_neterror_webviewreload);
		// Marks the error for onProgressChanged, which otherwise would show the web view when
		// progress reaches 100.
		memberPage.loadFlag = true;
	}
}
