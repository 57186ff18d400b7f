package cn.velvinor.ui.member;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {
	final MemberPage memberPage;

	ReloadClickListener(MemberPage memberPage) {
		this.memberPage = memberPage;
	}

	@Override
	public void onClick(View view) {
		memberPage.webView.reload();
		memberPage.loadingView.setVisibility(View.VISIBLE);
		memberPage.errorView.setVisibility(View.GONE);
		memberPage.loadFailed = false;
	}
}
