package cn.velvinor.tabview.view;

/**
 * Told when the user has pulled a PullToRefreshBase far enough to refresh.
 */
public interface TabCallback {
	void onRefresh();
}
