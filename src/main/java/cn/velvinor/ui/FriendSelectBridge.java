/*
 * Web-view popup for recommending a book to friends. It reacts to JSON messages that its page
 * sends through handleJsCall. Under "native_call", a submit shows a progress dialog, close or
 * cancel dismisses the popup, and a result message closes the popup, the progress dialog and the
 * recommend fragment, then shows the returned text. Under "view_to" with "friends_list", it opens
 * BookfriendsListWebview with the given URL. The book id and anchor view come from the PopupHost
 * passed in. The static instance is set on construction and cleared in destroy.
 */
package cn.velvinor.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.maintab.view.BookShelfView;
import cn.velvinor.webview.BasePopupWebView;

import org.json.JSONObject;

public class FriendSelectBridge extends BasePopupWebView implements PopupHost {

	/**
	 * The most recently constructed bridge; destroy sets this back to null.
	 */
	public static FriendSelectBridge instance;

	private PopupHost anchor;

	private String userId;

	/**
	 * Kept across calls so that the "recommend_book_result" message can close the dialog that
	 * "submit_recommend_book" opened.
	 */
	private LoadingDialog progressDialog = null;

	public FriendSelectBridge(Activity ac, PopupHost anchor) {
		super(ac);
		this.anchor = anchor;
		instance = this;
		init();
	}

	/**
	 * Returns true only when it opens the friends list. The native_call branches act but still
	 * return false. Malformed JSON, a missing apiName, or missing fields inside a branch all land
	 * in the catch block and give false.
	 */
	@Override
	public boolean handleJsCall(WebView view, String content) {
		boolean handled = false;
		try {
			JSONObject obj = new JSONObject(content);
			String name = obj.getString("apiName");
			JSONObject params = obj.optJSONObject("params");
			// A missing params object skips both branches, so the call is ignored.
			if (name.contentEquals("native_call") && params != null) {
				String func = params.getString("appFunc");
				JSONObject data = params.optJSONObject("data");
				if (func.contentEquals("submit_recommend_book")) {
					progressDialog = LoadingDialog.create(activity, "提交中，请稍候...");
					progressDialog.show();
				} else if (func.contentEquals("close_popup_window_webview")
						|| func.contentEquals("cancel_recommend_book")) {
					popupWindow.dismiss();
				} else if (func.contentEquals("recommend_book_result")) {
					// data comes from optJSONObject and may be null. In that case this getInt
					// throws and the catch block ends the call before anything is dismissed.
					int flag = data.getInt("flag");
					String msg = data.getString("msg");
					// Only flags 0 and 2 close the popup. Any other flag leaves it open, but the
					// cleanup and toast below still run.
					switch (flag) {
					case 0:
						popupWindow.dismiss();
						break;
					case 2:
						popupWindow.dismiss();
						break;
					}
					if (progressDialog != null) {
						progressDialog.dismiss();
						progressDialog = null;
					}
					// Drops the "recommentTag" fragment from the main tab and, if a shelf view is
					// current, asks it for fresh recommendations.
					MainTab.instance.removeFragment("recommentTag");
					if (BookShelfView.current != null) {
						BookShelfView.current.requestRecommend();
					}
					CustomToast.makeText(msg, Toast.LENGTH_SHORT).show();
				}
			} else if (name.contentEquals("view_to") && params != null) {
				String screen = new String();
				screen = params.getString("screen");
				if (screen.contentEquals("friends_list")) {
					String url = params.getString("url");
					Intent intent = new Intent();
					intent.setClass(activity, BookfriendsListWebview.class);
					Bundle bundle = new Bundle();
					bundle.putString("url", url);
					intent.putExtras(bundle);
					activity.startActivity(intent);
					// Only this branch marks the call as handled.
					handled = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return handled;
	}

	@Override
	public String getUrl() {
		return "http://s.velvinor.cn/mobile/reader/bs/recommendFriends";
	}

	@Override
	public String getExtraParams() {
		// Appended to the page URL. For example, a book id of 123 gives "&book_id=123".
		return "&book_id=" + getBookId();
	}

	@Override
	public void onResumeHost() {
	}

	@Override
	public void destroy() {
		instance = null;
	}

	/**
	 * Runs the page's inituser function with the id inserted as a single-quoted string argument.
	 */
	public void initUser(String uid) {
		userId = uid;
		webView.loadUrl("javascript:inituser('" + userId + "')");
	}

	@Override
	public String getBookId() {
		return anchor.getBookId();
	}

	@Override
	public View getAnchorView() {
		return anchor.getAnchorView();
	}

	@Override
	public void updateLoadingState(boolean isFinished) {
	}
}
