/*
 * On click, reloads the member page's web view, shows the progress bar, hides the login layout and
 * resets loadFlag to false.
 */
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
		memberPage.progressBar.setVisibility(View.VISIBLE);
		memberPage.loginLayout.setVisibility(View.GONE);
		memberPage.loadFlag = false;
	}
}
