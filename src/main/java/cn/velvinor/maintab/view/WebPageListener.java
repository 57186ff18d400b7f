/*
 * Receives WebViewMgr callbacks for the main web page and applies them to its owner's views. JS
 * calls go first to the owner's current handler. An unclaimed view_to call for
 * popup_window_webview opens a PopupWebPage that the owner observes, and every other call goes to
 * JsBridge. Progress callbacks toggle the progress bar; at 100 they choose between the web view
 * and the error view from the errorShown flag that onReceivedError sets.
 */
package cn.velvinor.maintab.view;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import cn.velvinor.maintab.activity.MainTab;
import cn.velvinor.service.webapi.IWebViewListener;
import cn.velvinor.service.webapi.JsBridge;
import cn.velvinor.webview.BasePopupWebView;

import org.json.JSONObject;

class WebPageListener implements IWebViewListener {
    final MainTabWebPage owner;

    WebPageListener(MainTabWebPage page) {
        owner = page;
    }

    @Override
    public void onJsCall(WebView view, String json) {
        // Any exception, such as malformed JSON or a missing apiName, url or postData, is printed
        // and the call is dropped.
        try {
            if (!this.owner.dispatchJsCall(view, json)) {
                JSONObject jsonObj = new JSONObject(json);
                String apiName = jsonObj.getString("apiName");
                JSONObject params = jsonObj.optJSONObject("params");
                if (!apiName.equals("view_to") || params == null || !params.getString("screen").equals("popup_window_webview")) {
                    new JsBridge(view).handleApiCall(json);
                } else {
                    // The popup is anchored at the owner's view, and the owner observes it so that
                    // its notifications reach MainTabWebPage.update.
                    BasePopupWebView popup = new PopupWebPage(this, MainTab.instance, params.getString("url"), view, params.getString("postData"));
                    popup.init();
                    popup.showAt(this.owner.getView(), 0);
                    popup.addObserver(this.owner);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        // Below 100 it only shows and advances the bar; progress 40 sets the bar to 40.
        if (progress < 100) {
            this.owner.progressContainer.setVisibility(View.VISIBLE);
            this.owner.progressBar.setVisibility(View.VISIBLE);
            this.owner.progressBar.setProgress(progress);
            return;
        }
        Log.i("webpage", "onProgressChanged");
        this.owner.progressContainer.setVisibility(View.GONE);
        this.owner.progressBar.setVisibility(View.GONE);
        // The flag is cleared here, so one error affects only the load that raised it.
        if (this.owner.errorShown) {
            this.owner.webView.setVisibility(View.GONE);
            this.owner.errorView.setVisibility(View.VISIBLE);
            this.owner.errorShown = false;
        } else {
            this.owner.webView.setVisibility(View.VISIBLE);
            this.owner.errorView.setVisibility(View.GONE);
        }
        // Runs the page's scroll() function after every completed load, whether the web view or
        // the error view was shown.
        view.loadUrl("javascript:scroll()");
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Only marks the error here. The final progress callback keeps the error view shown
        // because errorShown is true.
        this.owner.errorView.setVisibility(View.VISIBLE);
        this.owner.progressContainer.setVisibility(View.GONE);
        this.owner.webView.setVisibility(View.GONE);
        this.owner.errorText.setText(R.string.str_neterror_webviewreload);
        this.owner.errorShown = true;
    }

    @Override
    public boolean onTouchListener(View v, MotionEvent event) {
        return false;
    }
}
