/*
 * Routes script messages and load events of a ClientToWeb1 activity. onJsCall gives the host's
 * onUrlLoading the first chance, handles normal viewTo, popup view_to and the waiting dialog
 * calls, and sends everything else to a new JsBridge. Touches feed the host's gesture detector,
 * and the progress and error callbacks share hasError: an error sets it and 100% shows the tip or
 * the pull WebView, then clears it.
 */
package cn.velvinor.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsBridge;
import cn.velvinor.ui.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

class WebClientListener implements IWebViewListener {
    final ClientToWeb1 host;

    WebClientListener(ClientToWeb1 clientToWeb1) {
        this.host = clientToWeb1;
    }

    @Override
    public void onJsCall(WebView webView, String jsonString) {
        try {
            this.host.getIntent().getExtras().getString("bookid");
        } catch (Exception ignored) {
        }
        try {
            // A true result from onUrlLoading means the host handled the message.
            if (!this.host.onUrlLoading(webView, jsonString)) {
                String url;
                JSONObject jsonObject = new JSONObject(jsonString);
                String apiName = jsonObject.getString("apiName");
                JSONObject params = jsonObject.optJSONObject("params");
                if (apiName.contentEquals("viewTo") && params != null) {
                    if (params.getString("screenId").contentEquals("normal")) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("jsonInfo", params.toString());
                        intent.putExtras(bundle);
                        intent.setClass(this.host, CustomClientToWeb.class);
                        this.host.startActivity(intent);
                        // screenDel father finishes this activity after starting the new one.
                        if (params.getString("screenDel").contentEquals("father")) {
                            this.host.finish();
                        }
                        // Only normal screens return here; other screenId values fall through to
                        // JsBridge.
                        return;
                    }
                } else if (apiName.contentEquals("view_to") && params != null) {
                    // Other screen values also fall through to JsBridge.
                    if (params.getString("screen").contentEquals("popup_window_webview")) {
                        url = params.getString("url");
                        String postData = null;
                        try {
                            postData = params.getString("postData");
                        } catch (JSONException ignored) {
                        }
                        BasePopupWebView popupWebView = new ClientPopupWebView(this, this.host, url, postData);
                        popupWebView.init();
                        popupWebView.showAt(this.host.webView, 0);
                        // The host observes the popup and so receives its refresh_webview maps.
                        popupWebView.addObserver(this.host);
                        return;
                    }
                } else if (apiName.contentEquals("native_call") && params != null) {
                    String methodName = params.getString("appFunc");
                    JSONObject data = params.optJSONObject("data");
                    if (methodName.contentEquals("show_waitting_dialog")) {
                        String msg = data.getString("msg");
                        // Any dialog still showing is dismissed before a new one replaces it.
                        if (!(this.host.dialog == null || !this.host.dialog.isShowing() || this.host.dialog == null)) {
                            this.host.dialog.dismiss();
                        }
                        this.host.dialog = null;
                        this.host.dialog = LoadingDialog.create(this.host, msg);
                        this.host.dialog.show();
                        return;
                    } else if (methodName.contentEquals("dismiss_waitting_dialog")) {
                        // Dismisses and forgets the dialog when one exists; with none, the call is
                        // still consumed.
                        if (!(this.host.dialog == null || this.host.dialog == null)) {
                            this.host.dialog.dismiss();
                            this.host.dialog = null;
                        }
                        return;
                    }
                }
                // Any message not returned above, including unmatched native_call names, goes to
                // JsBridge.
                new JsBridge(webView).handleApiCall(jsonString);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchListener(View v, MotionEvent event) {
        // The detector sees every touch, but false leaves the event for the WebView too.
        this.host.mGestureDetector.onTouchEvent(event);
        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress < 100) {
            this.host.loadingIcon.setVisibility(View.VISIBLE);
            this.host.sideLayout.setVisibility(View.VISIBLE);
            if (newProgress > 0) {
                this.host.placeholderImage.setVisibility(View.GONE);
            } else {
                this.host.placeholderImage.setVisibility(View.GONE);
            }
        } else {
            this.host.sideLayout.setVisibility(View.GONE);
            this.host.loadingIcon.setVisibility(View.GONE);
            // Read before clearing so setRefreshEnabled receives whether the load failed.
            boolean hadError = this.host.hasError;
            if (this.host.hasError) {
                this.host.pullWebView.setVisibility(View.GONE);
                this.host.tipLayout.setVisibility(View.VISIBLE);
                this.host.sideLayout.setVisibility(View.GONE);
                this.host.loadingIcon.setVisibility(View.GONE);
                this.host.hasError = false;
            } else {
                this.host.pullWebView.setVisibility(View.VISIBLE);
                this.host.tipLayout.setVisibility(View.GONE);
            }
            this.host.setRefreshEnabled(hadError);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        this.host.sideLayout.setVisibility(View.GONE);
        this.host.loadingIcon.setVisibility(View.GONE);
        // The error tip replaces the pull WebView; hasError is cleared once progress reaches 100.
        this.host.tipText.setText(R.string.str_neterror_webviewreload);
        this.host.tipLayout.setVisibility(View.VISIBLE);
        this.host.sideLayout.setVisibility(View.GONE);
        this.host.pullWebView.setVisibility(View.GONE);
        this.host.hasError = true;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        // Page titles are forwarded to the host's onTitleChanged.
        this.host.onTitleChanged(title);
    }
}
