/*
 * Pull-to-refresh callback that reloads the PullToRefreshMemberView's web view, doing nothing
 * while that view has none.
 */
package cn.velvinor.ui.member;

import cn.velvinor.tabview.view.TabCallback;

class ReloadListener implements TabCallback {
    final PullToRefreshMemberView view;

    ReloadListener(PullToRefreshMemberView view) {
        this.view = view;
    }

    @Override
    public void onRefresh() {
        if (view.webView != null) {
            view.webView.reload();
        }
    }
}
