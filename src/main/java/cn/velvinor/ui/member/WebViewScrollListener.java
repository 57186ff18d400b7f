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
	public void onScrollChanged(int deltaX, int deltaY, int scrollX, int scrollY) {
		int height = memberPage.headerView.getHeight();
		if (memberPage.webView.getScrollY() > height && deltaY > scrollY) {
			memberPage.headerView.setVisibility(View.GONE);
		}
		if (memberPage.webView.getScrollY() < DensityUtil.dpToPx(memberPage.context, 20.0F)) {
			memberPage.headerView.setVisibility(View.VISIBLE);
		}
	}
}
