/*
 * On a reload click, reloads the page's web view and hides the loading bar unless pageMode is 2.
 * It then shows the loading icon and content layout and clears hasError.
 */
package cn.velvinor.webview;

import android.view.View;

/*
* 重新加载按钮点击监听
*/
class ReloadClickListener
implements View.OnClickListener {

	final WebPageView page;

	ReloadClickListener(WebPageView page) {
		this.page = page;
	}

	@Override
	public void onClick(View view) {
		page.webView.reload();
		if (page.pageMode != 2) {
			page.loadingBar.setVisibility(View.GONE);
		}
		page.loadingIcon.setVisibility(View.VISIBLE);
		page.contentLayout.setVisibility(View.VISIBLE);
		page.hasError = false;
	}
}
