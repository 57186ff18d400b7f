/*
 * Shows or hides the member card as the member page's web view scrolls.
 */
package cn.velvinor.ui.member;

import android.view.View;

import cn.velvinor.pullview.DensityUtil;
import cn.velvinor.webview.ScrollListener;

class WebViewScrollListener implements ScrollListener {
	final MemberPage memberPage;

	WebViewScrollListener(MemberPage memberPage) {
		this.memberPage = memberPage;
	}

	@Override
	public void onPositionChanged(int deltaX, int deltaY, int scrollX, int scrollY) {
		int height = memberPage.memberCard.getHeight();
		// Hides the card once the scroll passes the card's height, for example past 300 for a
		// 300px card, and deltaY exceeds scrollY.
		if (memberPage.webView.getScrollY() > height && deltaY > scrollY) {
			memberPage.memberCard.setVisibility(View.GONE);
		}
		// This check runs after the hide check, so near the top the card ends up visible.
		if (memberPage.webView.getScrollY() < DensityUtil.dip2px(memberPage.context, 20.0F)) {
			memberPage.memberCard.setVisibility(View.VISIBLE);
		}
	}
}
