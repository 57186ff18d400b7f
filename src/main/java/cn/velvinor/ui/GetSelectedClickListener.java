/*
 * On each click, runs the page's getSelected() script in the bookfriends web view by loading a
 * javascript: URL into it.
 */
package cn.velvinor.ui;

import android.view.View;

class GetSelectedClickListener implements View.OnClickListener {
    final BookfriendsListHeader fragment;

    GetSelectedClickListener(BookfriendsListHeader fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.webview.webView.loadUrl("javascript:getSelected()");
    }
}
