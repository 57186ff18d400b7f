/*
 * Feeds page-load progress into the bar of CMProgressWebView: at 100 the bar is hidden, otherwise
 * it is made visible and set to the value. Example: 40 shows the bar at 40, and a new load that
 * starts after 100 brings the bar back.
 */
package cn.velvinor.cmreadbookdownload.cmreadbookpayer;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class ProgressChromeClient extends WebChromeClient {
    CMProgressWebView progressWebView;

    public ProgressChromeClient(CMProgressWebView webView) {
        progressWebView = webView;
    }

    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            progressWebView.progressBar.setVisibility(View.GONE);
        } else {
            if (progressWebView.progressBar.getVisibility() == View.GONE) {
                progressWebView.progressBar.setVisibility(View.VISIBLE);
            }
            progressWebView.progressBar.setProgress(newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
