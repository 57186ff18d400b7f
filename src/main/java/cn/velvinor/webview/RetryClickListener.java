/*
 * Retry button for WebViewPage: reloads, hides the error view, clears hasError so the next 100%
 * shows the page, and resets loading to 0%.
 */
package cn.velvinor.webview;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final WebViewPage page;

    RetryClickListener(WebViewPage webViewPage) {
        this.page = webViewPage;
    }

    @Override
    public void onClick(View v) {
        this.page.webView.reload();
        this.page.errorLayout.setVisibility(View.GONE);
        this.page.hasError = false;
        this.page.loadingLayout.setVisibility(View.VISIBLE);
        this.page.progressText.setText("0%");
    }
}
