/*
 * Scroll callback that toggles the owner's tab bar, header and title bar. Which views change
 * depends on mIndex, the web view's scroll offset and the direction from t versus oldt.
 */
package cn.velvinor.maintab.view;

import android.view.View;

import cn.velvinor.pullview.DensityUtil;
import cn.velvinor.webview.ScrollListener;

class WebScrollListener implements ScrollListener {
    final MainTabWebPage owner;

    WebScrollListener(MainTabWebPage page) {
        owner = page;
    }

    private void updateBookTabs() {
        if (owner.mIndex == 1 && owner.recentTitleShown) {
        }
    }

    @Override
    public void onPositionChanged(int l, int t, int oldl, int oldt) {
        if (owner.mIndex == 1) {
            // With a 100px tab bar and a 150px header, offsets past 250 hide both views when
            // scrolling down, and scrolling up restores only the tab bar.
            if (owner.webView.getScrollY() > owner.tabBar.getHeight() + owner.headerContainer.getHeight()) {
                if (t > oldt) {
                    owner.tabBar.setVisibility(View.GONE);
                    owner.headerContainer.setVisibility(View.GONE);
                } else if (t < oldt) {
                    owner.tabBar.setVisibility(View.VISIBLE);
                }
            } else if (owner.webView.getScrollY() < DensityUtil.dip2px(owner.context, 20.0f) + owner.tabBar.getHeight()) {
                owner.tabBar.setVisibility(View.VISIBLE);
                owner.headerContainer.setVisibility(View.VISIBLE);
                updateBookTabs();
            }
        } else if (owner.mIndex == 5) {
            // This only re-shows the bar, and it stops once the close listener clears the flag.
            if (owner.obletecTitleShown) {
                owner.obletecTitleBar.setVisibility(View.VISIBLE);
            }
        } else {
            int mCustomTabHeight = owner.headerContainer.getHeight();
            // Other tabs hide only the header, when scrolling down past its height. If this range
            // overlaps the check below, the later show wins.
            if (owner.webView.getScrollY() > mCustomTabHeight && t > oldt) {
                owner.headerContainer.setVisibility(View.GONE);
            }
            if (owner.webView.getScrollY() < DensityUtil.dip2px(owner.context, 20.0f) + owner.tabBar.getHeight()) {
                owner.headerContainer.setVisibility(View.VISIBLE);
            }
        }
    }
}
