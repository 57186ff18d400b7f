/*
 * Ends the pull-to-refresh state once the web view reports 100 percent progress; lower values are
 * ignored. The parameter shadows the field, hence this.view.
 */
package cn.velvinor.ui.member;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebProgressClient extends WebChromeClient {
    final PullToRefreshMemberView view;

    WebProgressClient(PullToRefreshMemberView view) {
        super();
        this.view = view;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress == 100) {
            this.view.onRefreshComplete();
        }
    }
}
