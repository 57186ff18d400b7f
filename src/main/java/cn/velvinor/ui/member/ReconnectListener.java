/*
 * Pull-to-refresh callback for MemberPage that reloads the member page by calling connect again.
 */
package cn.velvinor.ui.member;

import cn.velvinor.tabview.view.TabCallback;

class ReconnectListener implements TabCallback {
    final MemberPage view;

    ReconnectListener(MemberPage view) {
        this.view = view;
    }

    @Override
    public void onRefresh() {
        view.connect();
    }
}
