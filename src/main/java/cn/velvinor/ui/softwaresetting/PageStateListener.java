/*
 * Callback pair for page visibility; the pager controller hands it to AccountSettingWebView.
 */
package cn.velvinor.ui.softwaresetting;

public interface PageStateListener {
	public void onPageShown();
	public void onPageHidden();
}
